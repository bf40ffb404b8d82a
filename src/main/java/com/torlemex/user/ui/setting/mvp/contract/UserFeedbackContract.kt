/*
 * Defines the roles for submitting user feedback: the View supplies type, description and file
 * path through getters, httpSubmit starts the request, and onFeedbackSuccess is the success
 * callback.
 */
package com.torlemex.user.ui.setting.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface UserFeedbackContract {
    interface View : BaseContract.View {
        fun onFeedbackSuccess()
        fun getType(): Int
        fun getDes(): String
        /**
         * An empty string here makes UserFeedbackModel leave filePaths out of the request.
         */
        fun getFilePath(): String
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpSubmit()
    }

    interface Model : BaseContract.Model {
        fun submit(
            memberId: Int,
            type: Int,
            des: String,
            filePath: String
        ): Observable<HttpResult<Any?>>?
    }
}
