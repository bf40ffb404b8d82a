/*
 * Builds the request parameters for the three order-payment calls of ApiPublicService and returns
 * the Observable that each one gives back. Every method fills a LinkedHashMap with memberId and a
 * pay type. It adds packNo and the sub-order fields only when their strings are non-empty. It then
 * asks retrofitFactory for the service; if the factory or the service is null, the method returns
 * null instead of a request.
 */
package com.torlemex.common.ui.pay.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.OrderWxPayBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.ui.pay.mvp.contract.ConfirmOrderPayContract

import io.reactivex.rxjava3.core.Observable

class ConfirmOrderPayModel : BaseModel(), ConfirmOrderPayContract.Model {
    override fun payOrder(
        memberId: Int,
        payType: Int,
        packNo: String,
        lastSubOrderPayType: Int,
        lastSubOrderNo: String,
        payPassword: String
    ): Observable<HttpResult<Any>>? {

        // LinkedHashMap keeps insertion order, so the parameters stay in the order they are added
        // here.
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["memberId"] = memberId.toString()
        paramsMap["payType"] = payType.toString()
        if (packNo.isNotEmpty()) {
            paramsMap["packNo"] = packNo
        }
        if (lastSubOrderNo.isNotEmpty()) {
            // Example: lastSubOrderNo "S1" with lastSubOrderPayType -1 sends subOrderNo but no
            // paySubType; with 3 it also sends paySubType "3".
            if (lastSubOrderPayType != -1) {
                paramsMap["paySubType"] = lastSubOrderPayType.toString()
            }
            paramsMap["subOrderNo"] = lastSubOrderNo
        }
        // Added only when non-empty; the presenter passes the converted password, not the raw
        // input.
        if (payPassword.isNotEmpty()) {
            paramsMap["payPassword"] = payPassword
        }

        // Stays null unless both retrofitFactory and the service lookup are non-null, so callers
        // must handle a null return.
        var paOrder: Observable<HttpResult<Any>>? = null
        retrofitFactory?.let {
            it.obtainRetrofitApiService(ApiPublicService::class.java)?.let { pubService ->
                paOrder = pubService.payOrder(paramsMap)
            }
        }
        return paOrder
    }

    override fun aliPayOrder(
        memberId: Int,
        packNo: String,
        lastSubOrderNo: String
    ): Observable<HttpResult<String>>? {
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["memberId"] = memberId.toString()
        // The Alipay route uses a fixed payType "1" and, for a sub-order, a fixed paySubType "10",
        // which matches pay type 1 in the presenter.
        paramsMap["payType"] = "1"
        if (packNo.isNotEmpty()) {
            paramsMap["packNo"] = packNo
        }
        if (lastSubOrderNo.isNotEmpty()) {
            paramsMap["paySubType"] = "10"
            paramsMap["subOrderNo"] = lastSubOrderNo
        }

        var paOrder: Observable<HttpResult<String>>? = null
        retrofitFactory?.let {
            it.obtainRetrofitApiService(ApiPublicService::class.java)?.let { pubService ->
                paOrder = pubService.aliPayOrder(paramsMap)
            }
        }
        return paOrder
    }

    override fun weChatPayOrder(
        memberId: Int,
        packNo: String,
        lastSubOrderNo: String
    ): Observable<HttpResult<OrderWxPayBean>>? {

        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["memberId"] = memberId.toString()
        // Same shape as aliPayOrder, but with payType "2" and paySubType "20".
        paramsMap["payType"] = "2"
        if (packNo.isNotEmpty()) {
            paramsMap["packNo"] = packNo
        }
        if (lastSubOrderNo.isNotEmpty()) {
            paramsMap["paySubType"] = "20"
            paramsMap["subOrderNo"] = lastSubOrderNo
        }

        var paOrder: Observable<HttpResult<OrderWxPayBean>>? = null
        retrofitFactory?.let {
            it.obtainRetrofitApiService(ApiPublicService::class.java)?.let { pubService ->
                paOrder = pubService.weChatPayOrder(paramsMap)
            }
        }
        return paOrder
    }


}
