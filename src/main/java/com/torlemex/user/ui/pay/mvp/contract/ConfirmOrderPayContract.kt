/*
 * Declares the order-payment contract: the presenter reads orderNo, payType and lastOrderPlusNo
 * from the view, asks the model for the matching request, and reports back through one of three
 * view callbacks. Each model method returns a nullable Observable, so callers must cope with no
 * request being made.
 */
package com.torlemex.user.ui.pay.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.OrderWxPayBean
import io.reactivex.rxjava3.core.Observable

interface ConfirmOrderPayContract {
    interface Model : BaseContract.Model{
        /**
         * Unlike the Alipay and WeChat methods, this one sends the caller's payType as given, so
         * it serves the remaining payment types.
         */
        fun payOrder(memberId: Int, payType: Int, orderNo: String, lastOrderPlusNo:String): Observable<HttpResult<Any>>?

        //支付宝支付
        fun aliPayOrder(memberId: Int,orderNo: String, lastOrderPlusNo:String): Observable<HttpResult<String>>?

        //微信支付
        fun weChatPayOrder(memberId: Int,orderNo: String, lastOrderPlusNo:String): Observable<HttpResult<OrderWxPayBean>>?
    }

    interface View : BaseContract.View {
        val orderNo:String //订单编号
        val payType:Int //1:支付宝、2:微信、3和4:其他方式
        val lastOrderPlusNo:String


        fun onOrderPaySuccess(result: HttpResult<Any>?)
        fun onOrderWeChatPaySuccess(resultStr: OrderWxPayBean?) //微信
        fun onOrderAliPaySuccess(resultStr: String?) //支付宝

    }
    interface Presenter : BaseContract.Presenter<View> {
        fun httpPayOrder()
    }
}
