/*
 * Builds the body map for creating an order and hands it to the user service's createOrder.
 * Optional fields are added only when they apply, so the request carries just the keys for the
 * chosen order type, coupon and remark.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.order.mvp.contract.ConfirmOrderContract

import io.reactivex.rxjava3.core.Observable

class ConfirmOrderModel : BaseModel(), ConfirmOrderContract.Model {
    override fun createOrder(
        memberId: Int,
        addressId: Int,
        skuId: Int,
        type: Int,
        businessId: Int,
        shopTechId: Int,
        shopTechName: String,
        serviceDate: String,
        serviceTime: String,
        orderFee: Int,
        payFee: Int,
        trafficFee: Int,
        memberCouponId: Int,
        couponFee: Int,
        remark: String
    ): Observable<HttpResult<String>>? {

        val bodyMap = mutableMapOf<String, Any>()
        bodyMap["memberId"] = memberId
        // The addressId parameter is sent under the key addrId.
        bodyMap["addrId"] = addressId
        bodyMap["skuId"] = skuId
        bodyMap["type"] = type
        bodyMap["businessId"] = businessId
        bodyMap["serviceDate"] = serviceDate
        bodyMap["serviceTime"] = serviceTime
        bodyMap["orderFee"] = orderFee
        bodyMap["payFee"] = payFee
        // -1 is the no-coupon sentinel; any other id, including 0, sends both coupon keys.
        if (memberCouponId != -1) {
            bodyMap["memberCouponId"] = memberCouponId
            bodyMap["couponFee"] = couponFee
        }
        // Type 1 adds the technician id and name, type 2 adds the traffic fee, and any other type
        // adds neither. Example: type 2 with no coupon and an empty remark gives ten keys, the
        // last being trafficFee.
        when (type) {
            1 -> {
                bodyMap["shopTechId"] = shopTechId
                bodyMap["shopTechName"] = shopTechName
            }
            2 -> bodyMap["trafficFee"] = trafficFee
        }
        if (remark.isNotEmpty()) bodyMap["remark"] = remark

        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.createOrder(bodyMap)
    }
}
