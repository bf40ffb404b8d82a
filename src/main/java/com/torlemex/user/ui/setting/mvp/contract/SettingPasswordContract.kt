/*
 * Defines the roles for two password requests: one sends only a new password, and the other also
 * sends the phone and the old password. Each request has its own presenter trigger and its own
 * view success callback.
 */
package com.torlemex.user.ui.setting.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface SettingPasswordContract {
    interface View : BaseContract.View {
        fun onSettingPasswordSuccess()
        fun onResetPasswordSuccess()
        fun getPhone(): String
        fun getOldPassword(): String
        fun getPassword(): String
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpSettingPassword()
        fun httpResetPassword()
    }

    interface Model : BaseContract.Model {
        /**
         * Of the View getters, settingPassword's parameters match only getPassword, while
         * resetPassword's match all three; both return nullable Observables.
         */
        fun settingPassword(
            memberId: Int,
            password: String
        ): Observable<HttpResult<Any?>>?
        fun resetPassword(
            memberId: Int,
            phone: String,
            oldPassword: String,
            newPassword: String
        ): Observable<HttpResult<Any?>>?
    }
}
