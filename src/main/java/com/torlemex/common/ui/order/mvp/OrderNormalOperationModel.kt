/*
 * Maps each order action onto one call of ApiPublicService, obtained from the inherited Retrofit
 * factory, and passes the presenter's arguments straight through. Because of the safe calls, every
 * method returns null when the factory or the service is unavailable, and callers must treat null
 * as no request.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class OrderNormalOperationModel : BaseModel(), OrderNormalOperationContract.Model {
    override fun police(memberId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.police(memberId, orderNo, phone)
    }

    override fun finishOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.finishOrder(memberId, orderNo)
    }

    /**
     * Sends the package number, not the order number, to the cancel endpoint.
     */
    override fun cancelOrder(memberId: Int, packNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.cancelOrder(memberId, packNo)
    }

    /**
     * Forwards to the service's cancelRefundOrder, which needs both the order number and the
     * refund number.
     */
    override fun cancelRefund(
        memberId: Int,
        orderNo: String,
        refundNo: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.cancelRefundOrder(memberId, orderNo, refundNo)
    }

    /**
     * Two endpoints share this method. With objPhone empty, as in (7, orderNo, memberPhone, ""),
     * only memberId and orderNo go to getOrderSecretPhone and memberPhone is ignored. With
     * objPhone set, orderNo is dropped and memberId, memberPhone and objPhone go to
     * getTechPhoneSecretPhone.
     */
    override fun getSecretPhone(
        memberId: Int,
        orderNo: String,
        memberPhone: String,
        objPhone: String
    ): Observable<HttpResult<String>>? {
        return if (objPhone.isEmpty()) retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getOrderSecretPhone(memberId, orderNo) else retrofitFactory?.obtainRetrofitApiService(
            ApiPublicService::class.java
        )
            ?.getTechPhoneSecretPhone(memberId, memberPhone, objPhone)
    }

    /**
     * Accepting an added charge is sent as confirmPlusOrder and yields the payment data for it.
     */
    override fun plusOrder(memberId: Int,orderNo: String): Observable<HttpResult<OrderPlusPayBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.confirmPlusOrder(memberId,orderNo)
    }

    override fun refusePlusOrder(memberId: Int,orderNo: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.refusePlusOrder(memberId,orderNo)
    }
}
