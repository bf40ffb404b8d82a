/*
 * Contract for the actions a user can take on an existing order: raising an alarm, cancelling,
 * finishing, fetching a secret phone number, accepting or refusing an extension request, and
 * withdrawing a refund. The seven Presenter methods and seven Model calls correspond by name.
 * Every Model call takes the member id alongside the order number.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.api.OrderPlusPayBean

import io.reactivex.rxjava3.core.Observable

interface OrderOperationContract {
    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun onPoliceSuccess()
        fun onGetSecretPhone(secretPhone: String)
        fun onCancelOrderSuccess()
        fun onCancelRefundSuccess()
        fun onFinishOrderSuccess()
        /**
         * data may be null, so implementations must handle a missing pay bean.
         */
        fun onPlusOrderSuccess(data: OrderPlusPayBean?)
        fun onRefusePlusOrder()
    }

    interface Presenter : BaseContract.Presenter<View> {

        /**
         * HTTP报警
         */
        fun httpPolice(phone: String)

        /**
         * HTTP取消订单
         */
        fun httpCancelOrder()

        /**
         * HTTP确认完成订单
         */
        fun httpFinishOrder()

        /**
         * HTTP获取秘密电话
         */
        fun httpGetSecretPhone()

        /**
         * HTTP同意加钟请求
         */
        fun httpPlusOrder()

        /**
         * HTTP拒绝加钟请求
         */
        fun httpRefusePlusOrder()

        /**
         * HTTP取消退单/退款
         */
        fun httpCancelRefund(refundNo: String)
    }

    interface Model : BaseContract.Model {
        /**
         * Every Model method returns a nullable Observable, so callers must handle null before
         * subscribing.
         */
        fun police(memberId: Int, orderNo: String, phone: String): Observable<HttpResult<Any>>?

        /**
         * 取消订单
         */
        fun cancelOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?

        /**
         * 完成订单
         */
        fun finishOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?

        /**
         * 取消退单/退款
         */
        fun cancelRefund(memberId: Int, orderNo: String, refundNo: String): Observable<HttpResult<Any>>?

        /**
         * 获取秘密电话
         */
        fun getSecretPhone(memberId: Int, orderNo: String): Observable<HttpResult<String>>?

        /**
         * 用户同意加钟请求
         */
        fun plusOrder(memberId: Int, orderNo: String): Observable<HttpResult<OrderPlusPayBean>>?

        /**
         * 用户拒绝加钟请求
         */
        fun refusePlusOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?
    }
}
