/*
 * Declares the view, presenter and model for liking or unliking a video: the presenter takes tech
 * id, video id and isLike, the model adds the member id, and the view is told the video id on
 * success.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface UserVideoLikeContract {

    interface View : BaseContract.View {
        /**
         * 视频点赞成功
         */
        fun onVideoLikeSuccess(videoId: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 视频点赞
         */
        fun httpPostVideoLike(techId: Int, videoId: String, isLike: Boolean)
    }

    interface Model : BaseContract.Model {
        /**
         * Api - 视频点赞
         */
        fun postVideoLike(memberId: Int, techId: Int, videoId: String, isLike: Boolean): Observable<HttpResult<Any>>?
    }

}
