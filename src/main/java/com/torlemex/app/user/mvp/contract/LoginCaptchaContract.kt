/*
 * Declares the roles for logging in with a phone and SMS code: the View supplies the phone, code
 * and registration id and hears of success, the Model sends them, and the Presenter's httpLogin
 * links the two.
 */
package com.torlemex.app.user.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface LoginCaptchaContract {
    interface View: BaseContract.View {
        fun getPhone(): String
        fun getCaptcha(): String
        fun getRegistrationId(): String
        fun onLoginSuccess()
    }

    interface Model: BaseContract.Model {
        fun login(phone: String, captcha: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpLogin()
    }
}
