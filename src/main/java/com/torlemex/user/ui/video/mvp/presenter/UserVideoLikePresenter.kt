/*
 * Posts a like or unlike for a video through the model, but only for a logged-in member. On
 * success it tells the view which video was updated.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.UserVideoLikeContract
import com.torlemex.user.ui.video.mvp.model.UserVideoLikeModel

/**
 *     desc   : 点赞 Presenter
 */
class UserVideoLikePresenter :
    BasePresenter<UserVideoLikeContract.View, UserVideoLikeModel>(),
    UserVideoLikeContract.Presenter {
    override fun createModel(): UserVideoLikeModel {
        return UserVideoLikeModel()
    }

    override fun httpPostVideoLike(techId: Int, videoId: String, isLike: Boolean) {
        // -1 means no logged-in user or no member id. The call then returns without touching the
        // model or the view.
        if (getMemberId() == -1) {
            return
        }
        mModel?.postVideoLike(
            getMemberId(),
            techId,
            videoId,
            isLike,
        )?.httpResult(mView, mModel, isShowLoading = false, {
            // Only the video id is reported back; the view is not told whether it was a like or an
            // unlike.
            mView?.onVideoLikeSuccess(videoId)
        })
    }

    private fun getMemberId(): Int {
        return LoginResultHelp.user?.memberId ?: -1
    }
}
