/*
 * Declares the roles for registering with a phone and SMS code, optionally binding WeChat details:
 * the View supplies every value and hears of success, the Model sends them, and the Presenter's
 * httpRegistered links the two.
 */
package com.torlemex.app.user.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface RegisteredContract {
    interface View: BaseContract.View {
        fun getPhone(): String
        fun getCaptcha(): String
        fun getRegistrationId(): String
        fun getWxOpenId(): String
        fun getWxName(): String
        fun getWxUnionId(): String
        fun getWxHeadImgUrl(): String
        fun onRegisteredSuccess()
    }

    interface Model: BaseContract.Model {
        /**
         * RegisteredModel sends the four wx values only when every one of them is non-empty, so
         * the View may return empty strings when there is no WeChat binding.
         */
        fun registered(phone: String, captcha: String, registrationId: String, wxOpenId: String, wxName: String, wxUnionId: String, wxHeadImgUrl: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpRegistered()
    }
}
