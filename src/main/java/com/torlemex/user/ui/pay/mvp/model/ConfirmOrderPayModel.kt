/*
 * Builds form maps for the three order-payment requests and sends each one through the user API
 * service obtained from retrofitFactory. All three methods share one shape: memberId and orderNo
 * always go in, payType is the caller's value for payOrder but fixed to "1" for the Alipay path
 * and "2" for the WeChat path, and subOrderNo is added only when lastOrderPlusNo is non-empty. A
 * null factory or service yields null instead of an Observable.
 */
package com.torlemex.user.ui.pay.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.OrderWxPayBean
import com.torlemex.user.ui.pay.mvp.contract.ConfirmOrderPayContract
import io.reactivex.rxjava3.core.Observable

/**
 *   确认总额实现类
 */
class ConfirmOrderPayModel : BaseModel(), ConfirmOrderPayContract.Model {

    override fun payOrder(
        memberId: Int,
        payType: Int,
        orderNo: String,
        lastOrderPlusNo: String
    ): Observable<HttpResult<Any>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = payType.toString()
        map["orderNo"] = orderNo
        // An empty lastOrderPlusNo leaves out the subOrderNo key rather than sending it blank. For
        // example, "" gives three keys, while "A1" gives four.
        if (lastOrderPlusNo.isNotEmpty()) map["subOrderNo"] = lastOrderPlusNo
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.payOrder(map)
    }

    override fun aliPayOrder(
        memberId: Int,
        orderNo: String,
        lastOrderPlusNo: String
    ): Observable<HttpResult<String>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "1"
        map["orderNo"] = orderNo
        if (lastOrderPlusNo.isNotEmpty()) map["subOrderNo"] = lastOrderPlusNo
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.aliPayOrder(map)
    }

    override fun weChatPayOrder(
        memberId: Int,
        orderNo: String,
        lastOrderPlusNo: String
    ): Observable<HttpResult<OrderWxPayBean>>? {
        val map = mutableMapOf<String, String>()
        map["memberId"] = memberId.toString()
        map["payType"] = "2"
        map["orderNo"] = orderNo
        if (lastOrderPlusNo.isNotEmpty()) map["subOrderNo"] = lastOrderPlusNo
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.weChatPayOrder(map)
    }


}
