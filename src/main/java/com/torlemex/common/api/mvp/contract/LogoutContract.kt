/*
 * Logs out: the presenter reads the registration id from the view, pairs it with a memberId it
 * supplies, calls the model's logout, and signals onLogoutSuccess; the isShowLoading flag defaults
 * to true.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 退出登录
 */
interface LogoutContract {

    interface View: BaseContract.View{
        fun onLogoutSuccess()
        fun getRegistrationId(): String
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpLogout(isShowLoading: Boolean = true)
    }

    interface Model: BaseContract.Model{
        fun logout(memberId: Int, registrationId: String): Observable<HttpResult<Any>>?
    }

}
