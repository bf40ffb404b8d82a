/*
 * Sends a withdrawal request through the ApiUserService obtained from the base model's retrofit
 * factory.
 */
package com.torlemex.user.ui.withdraw.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.withdraw.mvp.contract.WithdrawContact

import io.reactivex.rxjava3.core.Observable

class WithdrawModel : BaseModel(), WithdrawContact.Model {

    override fun withdraw(
        memberId: Int,
        orderFee: Int,
        brokerFee: Int,
        bankName: String,
        cardNo: String,
        realName: String,
        payPassword: String
    ): Observable<HttpResult<Any?>>? {
        // Yields null when retrofitFactory or the service is null. The service call receives
        // realName before bankName, an order that differs from this method's parameters.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.withdraw(
            memberId,
            orderFee,
            brokerFee,
            realName,
            bankName,
            cardNo,
            payPassword
        )
    }
}
