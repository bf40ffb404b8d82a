/*
 * Records a share of a video through the model for a logged-in member, and on success tells the
 * view which video was shared.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.UserVideoShareContract
import com.torlemex.user.ui.video.mvp.model.UserVideoShareModel

/**
 *     desc   : 分享 Presenter
 */
class UserVideoSharePresenter :
    BasePresenter<UserVideoShareContract.View, UserVideoShareModel>(),
    UserVideoShareContract.Presenter {
    override fun createModel(): UserVideoShareModel {
        return UserVideoShareModel()
    }

    override fun httpPostVideoShare(videoId: String) {
        // Without a member id (-1), the share is silently dropped, and neither the model nor the
        // view is called.
        if (getMemberId() == -1) {
            return
        }
        mModel?.postVideoShare(
            getMemberId(),
            videoId,
        )?.httpResult(mView, mModel, isShowLoading = false, {
            mView?.onVideoShareSuccess(videoId)
        })
    }

    private fun getMemberId(): Int {
        return LoginResultHelp.user?.memberId ?: -1
    }
}
