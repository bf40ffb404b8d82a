/*
 * Defines the view, presenter and model roles for the account-closing request, each extending its
 * BaseContract counterpart.
 */
package com.torlemex.user.ui.setting.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface AccountLogoutContract {
    interface View : BaseContract.View {
        fun onAccountLogoutSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAccountLogout()
    }

    interface Model : BaseContract.Model {
        /**
         * The return type is nullable, so callers must handle getting no Observable at all.
         */
        fun accountLogout(memberId: Int): Observable<HttpResult<Any>>?
    }
}
