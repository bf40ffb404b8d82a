/*
 * Declares the MVP roles for choosing a bank. The Presenter requests the list with no arguments,
 * the Model fetches it by member id, and the View receives a result that may be null.
 */
package com.torlemex.user.bank.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.BankListBean

import io.reactivex.rxjava3.core.Observable

interface BankListContract {
    interface Model : BaseContract.Model {
        fun getBankList(memberId: Int): Observable<HttpResult<List<BankListBean>>>?
    }

    interface View : BaseContract.View {
        fun onGetBankListSuccess(resultList: List<BankListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBankList()
    }
}
