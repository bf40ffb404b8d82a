/*
 * Implements the order-action Model by forwarding each call, arguments unchanged, to
 * ApiPublicService obtained through obtainRetrofitApiService rather than the user service. No
 * request body is built here. Every method returns the service's Observable, or null when
 * retrofitFactory or the service is null.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.user.ui.order.mvp.contract.OrderOperationContract

import io.reactivex.rxjava3.core.Observable

class OrderOperationModel : BaseModel(), OrderOperationContract.Model {
    override fun police(memberId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.police(memberId,orderNo,phone)
    }

    override fun finishOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.finishOrder(memberId,orderNo)
    }

    override fun cancelOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.cancelOrder(memberId,orderNo)
    }

    /**
     * Maps to the service's cancelRefundOrder, passing the refund number as the third argument.
     */
    override fun cancelRefund(memberId: Int, orderNo: String,refundNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.cancelRefundOrder(memberId,orderNo,refundNo)
    }

    override fun getSecretPhone(memberId: Int, orderNo: String): Observable<HttpResult<String>>? {
        // Backed by getOrderSecretPhone; the HttpResult payload is the phone string.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.getOrderSecretPhone(memberId,orderNo)
    }

    /**
     * Accepting the extension maps to confirmPlusOrder, whose result carries an OrderPlusPayBean
     * rather than Any.
     */
    override fun plusOrder(memberId: Int, orderNo: String): Observable<HttpResult<OrderPlusPayBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.confirmPlusOrder(memberId,orderNo)
    }

    override fun refusePlusOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        // Refusal maps to refusePlusOrder and returns an untyped HttpResult.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.refusePlusOrder(memberId,orderNo)
    }
}
