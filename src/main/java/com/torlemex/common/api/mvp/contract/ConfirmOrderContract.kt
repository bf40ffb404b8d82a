/*
 * Creates an order: httpCreateOrder takes no arguments, so the presenter pulls every field from
 * the view getters, adds a memberId, passes them to createOrder, and then hands the created-order
 * bean to onCreateOrderSuccess.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.ConfirmOrderCreateSuccessBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 提交订单
 */
interface ConfirmOrderContract {

    /**
     * The presenter has no other source for these values, so the view must have them ready before
     * httpCreateOrder is called.
     */
    interface View: BaseContract.View{
        //获取地址ID
        fun getAddressId(): Int
        //获取商家ID
        fun getBusinessId(): Int
        //获取优惠券ID
        fun getMemberCouponId(): Int
        //获取订单费用
        fun getOrderFee(): Int
        //获取支付费用
        fun getPayFee(): Int
        //获取优惠券费用
        fun getCouponFee(): Int
        //获取订单创建来源
        fun getOrderCreateBizCode(): String
        //获取备注信息
        fun getRemark(): String
        //获取商品ID列表
        fun getSkuIds(): List<Int>
        //获取商品数量列表
        fun getSkuQuantity(): List<Int>
        //获取服务日期
        fun getServiceDate(): String
        //获取服务时间
        fun getServiceTime(): String
        //获取车费
        fun getTrafficFee(): Int
        //创建订单成功
        fun onCreateOrderSuccess(createSuccessBean: ConfirmOrderCreateSuccessBean?)
    }

    interface Presenter: BaseContract.Presenter<View>{
        //创建订单
        fun httpCreateOrder()
    }

    /**
     * The parameter order differs from the view getters: memberCouponId comes after payFee here
     * but before orderFee in the view, so arguments must be matched by name.
     */
    interface Model: BaseContract.Model{
        //创建订单
        fun createOrder(memberId: Int, bizCode: String, addressId: Int, businessId: Int, orderFee: Int, payFee: Int, memberCouponId: Int, couponFee: Int, remark: String, skuIds: List<Int>, skuQuantity: List<Int>, serviceDate: String, serviceTime: String, trafficFee: Int): Observable<HttpResult<ConfirmOrderCreateSuccessBean>>?
    }

}
