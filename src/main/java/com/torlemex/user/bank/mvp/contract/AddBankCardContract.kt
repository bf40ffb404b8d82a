/*
 * Declares the MVP roles for the add or edit bank card screen. The View supplies every form field
 * through getters and gets a success callback for each action. The Presenter's two request methods
 * take no arguments. The Model sends the values as possibly null Observables of HttpResult.
 */
package com.torlemex.user.bank.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface AddBankCardContract {
    interface Model : BaseContract.Model {
        fun addBankCard(memberId: Int, phone: String, smsCode: String, bankName: String,
                bankCode: String, bankIcon: String, cardholder: String, bankCardNumber: String,
                bankCardAddress: String): Observable<HttpResult<Any?>>?

        fun updateBankCard(memberId: Int, bankCardId: Int, bankName: String, bankCode: String,
                bankIcon: String, cardholder: String, bankCardNumber: String,
                bankCardAddress: String): Observable<HttpResult<Any?>>?
    }

    interface View : BaseContract.View {

        /**
         * This is only needed for editing: updateBankCard takes the card id but no phone or SMS
         * code, while addBankCard takes no id.
         */
        fun getBankCardId(): Int
        fun getPhone(): String
        fun getSmsCode(): String
        fun getBankName(): String
        fun getBankCode(): String
        fun getBankIcon(): String
        fun getCardholder(): String
        fun getBankCardNumber(): String
        fun getBankCardAddress(): String

        fun onAddBankCardSuccess()

        fun onUpdateBankCardSuccess()

    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpAddBankCard()
        fun httpUpdateBankCard()
    }
}
