/*
 * Declares the withdrawal MVP contract. The View supplies the form values and is told of success.
 * The Presenter's httpWithdraw reads those values and calls the Model. The Model's withdraw
 * returns a nullable Observable of the server result.
 */
package com.torlemex.user.ui.withdraw.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface WithdrawContact {

    interface Model : BaseContract.Model {
        fun withdraw(
            memberId: Int,
            orderFee: Int,
            brokerFee: Int,
            bankName: String,
            cardNo: String,
            realName: String,
            payPassword: String
        ): Observable<HttpResult<Any?>>?
    }

    interface View : BaseContract.View {
        /**
         * Fee getters return amounts in fen, which is how the presenter's checks treat them.
         */
        fun getOrderFee(): Int
        fun getBrokerFee(): Int
        fun getBankName(): String
        fun getCardNo(): String
        fun getRealName(): String
        fun getPayPassword(): String
        fun onWithdrawSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpWithdraw()
    }
}
