/*
 * Defines the roles for logging in by SMS captcha on the forgot-password path. httpLogin takes no
 * arguments, so the phone, captcha and registration id that login needs are exposed as View
 * getters instead.
 */
package com.torlemex.user.ui.setting.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface SettingForgetPasswordContract {
    interface View : BaseContract.View {
        fun onLoginSuccess()
        fun getPhone(): String
        fun getCaptcha(): String
        fun getRegistrationId(): String
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpLogin()
    }

    interface Model : BaseContract.Model {
        fun login(
            phone: String,
            captcha: String,
            registrationId: String,
        ): Observable<HttpResult<LoginResultBean>>?
    }
}
