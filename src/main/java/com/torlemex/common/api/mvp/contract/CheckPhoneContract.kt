/*
 * Checks a phone number: the presenter forwards the number to the model and passes the server's
 * integer result to onCheckPhoneSuccess, which receives a non-null Int.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 手机号检测
 */
interface CheckPhoneContract {

    interface View: BaseContract.View{
        fun onCheckPhoneSuccess(data: Int)
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpCheckPhone(phone: String)
    }

    interface Model: BaseContract.Model{
        fun checkPhone(phone: String): Observable<HttpResult<Int>>?
    }

}
