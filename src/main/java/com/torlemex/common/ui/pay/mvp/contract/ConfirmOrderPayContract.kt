/*
 * Defines the MVP contract for paying an order that already exists. The View supplies the order
 * numbers, pay type and password. The Presenter's httpPayOrder reads them and picks one of three
 * Model calls. The result then comes back through whichever of the View's three callbacks matches
 * that payment route.
 */
package com.torlemex.common.ui.pay.mvp.contract

import com.torlemex.baselib.api.OrderWxPayBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ConfirmOrderPayContract {

    interface Presenter : BaseContract.Presenter<View> {
        //支付已经生成的订单
        fun httpPayOrder()
    }

    interface View : BaseContract.View {

        /**
         * At least one of packNo and lastSubOrderNo must be non-empty; the presenter shows an
         * error when both are empty.
         */
        val packNo: String
        val lastSubOrderNo: String
        val payType: Int
        val payPassword: String
        /**
         * Used only when lastSubOrderNo is non-empty; -1 means no paySubType parameter is sent.
         */
        val lastSubOrderPayType: Int
        //返回生成的订单信息
        fun onOrderPaySuccess(result: HttpResult<Any>?)

        //返回微信支付信息
        fun onOrderWeChatPaySuccess(data: OrderWxPayBean?)

        //返回支付宝支付信息
        fun onOrderAliPaySuccess(data: String?)
    }

    interface Model : BaseContract.Model {

        /**
         * 支付已经生成的订单，返回生成的订单信息
         */
        fun payOrder(
            memberId: Int,
            payType: Int,
            packNo: String,
            lastSubOrderPayType: Int,
            lastSubOrderNo: String,
            payPassword: String
        ): Observable<HttpResult<Any>>?

        /**
         * 支付已经生成的订单，返回微信支付信息
         */
        fun weChatPayOrder(
            memberId: Int,
            packNo: String,
            lastSubOrderNo: String
        ): Observable<HttpResult<OrderWxPayBean>>?

        /**
         * 支付已经生成的订单，返回支付宝支付信息
         */
        fun aliPayOrder(
            memberId: Int,
            packNo: String,
            lastSubOrderNo: String
        ): Observable<HttpResult<String>>?
    }
}
