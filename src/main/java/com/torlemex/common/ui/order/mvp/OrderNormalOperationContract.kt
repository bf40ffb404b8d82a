/*
 * Declares the MVP contract for server-backed actions on one order: police report, finish, cancel,
 * refund cancellation, masked phone lookup, and accepting or refusing an added charge. The
 * presenter reads the order and package numbers from the view. It asks the model for one Rx
 * observable per action and reports each outcome through the matching view callback.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.OrderPlusPayBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 用户获取订单正常流程的操作（需要经过服务器的接口）
 */
interface OrderNormalOperationContract {

    /**
     * Receives each request's outcome and also supplies the identifiers the presenter sends, so
     * none of the presenter's actions take an order number argument.
     */
    interface View : BaseContract.View {
        fun onPoliceSuccess()

        fun onFinishOrderSuccess()

        fun onCancelOrderSuccess()

        fun onCancelRefundSuccess()

        fun onGetSecretPhone(secretPhone: String)

        /**
         * Gets the payment data returned by the server, which may be null.
         */
        fun onPlusOrderSuccess(data: OrderPlusPayBean?)

        fun onRefusePlusOrder()

        /**
         * 获取订单编号
         * @return String 订单编号
         */
        fun getOrderNo():String

        /**
         * 获取订单包间编号
         * @return String
         */
        fun getPackNo():String
    }

    interface Model : BaseContract.Model {
        /**
         * Every method may return null instead of an observable, and the presenter then sends
         * nothing.
         */
        fun police(memberId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>?

        fun finishOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?

        fun cancelOrder(memberId: Int, packNo: String): Observable<HttpResult<Any>>?

        fun cancelRefund(memberId: Int, orderNo: String, refundNo: String): Observable<HttpResult<Any>>?

        // objPhone 为空时按订单获取隐号，否则按双方号码获取
        fun getSecretPhone(
            memberId: Int,
            orderNo: String,
            memberPhone: String,
            objPhone: String
        ): Observable<HttpResult<String>>?

        fun plusOrder(memberId: Int,orderNo: String): Observable<HttpResult<OrderPlusPayBean>>?

        fun refusePlusOrder(memberId: Int,orderNo: String): Observable<HttpResult<Any>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpPolice(phone: String)

        fun httpFinishOrder()

        fun httpCancelOrder()

        fun httpCancelRefund(refundNo: String)

        /**
         * The empty default makes the model use the order-based masked-number lookup. Passing the
         * other party's number switches to the number-pair lookup.
         */
        fun httpGetSecretPhone(objPhone: String = "")

        fun httpPlusOrder()

        fun httpRefusePlusOrder()
    }
}
