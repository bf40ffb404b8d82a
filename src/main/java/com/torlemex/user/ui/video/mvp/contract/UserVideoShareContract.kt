/*
 * Declares the view, presenter and model for recording a video share: the presenter takes the
 * video id, the model adds the member id, and the view gets the same video id back on success.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface UserVideoShareContract {

    interface View : BaseContract.View {
        /**
         * 视频分享接口 - 响应成功
         */
        fun onVideoShareSuccess(videoId: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 视频分享
         */
        fun httpPostVideoShare(videoId: String)
    }

    interface Model : BaseContract.Model {
        /**
         * Api - 视频分享
         */
        fun postVideoShare(memberId: Int, videoId: String): Observable<HttpResult<Any>>?
    }

}
