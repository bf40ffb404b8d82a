/*
 * Declares the MVP roles for the saved-card screen. The Presenter asks to load the member's cards
 * or delete one by id. The View is told of the returned list, which may be null, or of a
 * successful delete.
 */
package com.torlemex.user.bank.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.BankCardBean

import io.reactivex.rxjava3.core.Observable

interface BankCardManagerContract {
    interface Model : BaseContract.Model {
        fun getBankCardManagerList(memberId: Int): Observable<HttpResult<List<BankCardBean>>>?
        fun deleteBankCard(memberId: Int, bankCardId: Int): Observable<HttpResult<Any?>>?
    }

    interface View : BaseContract.View {
        fun onGetBankCardManagerList(list: List<BankCardBean>?)
        fun onDeleteBankCardSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetBankCardManagerList()
        fun httpDeleteBankCard(bankCardId: Int)
    }
}
