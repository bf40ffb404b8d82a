/*
 * Declares the MVP contract for placing an order. The View exposes every order field, the
 * Presenter's httpCreateOrder starts creation, and the Model turns those fields plus a member id
 * into a request.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ConfirmOrderContract {
    interface View : BaseContract.View {
        fun getAddressId(): Int
        fun getSkuId(): Int
        fun getType(): Int
        fun getServiceDate(): String
        fun getServiceTime(): String
        fun getShopTechId(): Int
        fun getShopTechName(): String
        fun getOrderFee(): Int
        fun getPayFee(): Int
        fun getTrafficFee(): Int
        fun getBusinessId(): Int
        /**
         * ConfirmOrderModel treats -1 as meaning no coupon and then sends neither this id nor the
         * getCouponFee value.
         */
        fun getMemberCouponId(): Int
        fun getCouponFee(): Int
        fun getRemark(): String
        fun onCreateOrderSuccess(orderNo: String)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 创建订单方法
         */
        fun httpCreateOrder()
    }

    interface Model : BaseContract.Model {
        /**
         * Returns a nullable Observable. memberId is not among the View getters and must be
         * supplied separately.
         */
        fun createOrder(memberId: Int, addressId: Int, skuId: Int,
                        type: Int, businessId: Int, shopTechId: Int,
                        shopTechName: String, serviceDate: String, serviceTime: String,
                        orderFee: Int, payFee: Int, trafficFee: Int,
                        memberCouponId: Int, couponFee: Int, remark: String): Observable<HttpResult<String>>?
    }
}
