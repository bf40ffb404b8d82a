/*
 * Declares the roles for logging in with a phone and password: the View supplies the phone,
 * password and registration id and hears of success, the Model sends them, and the Presenter's
 * httpLogin links the two.
 */
package com.torlemex.app.user.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface LoginPasswordContract {
    interface View: BaseContract.View {
        fun getPhone(): String
        fun getPassword(): String
        fun getRegistrationId(): String
        fun onLoginSuccess()
    }

    interface Model: BaseContract.Model {
        fun login(phone: String, password: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpLogin()
    }
}
