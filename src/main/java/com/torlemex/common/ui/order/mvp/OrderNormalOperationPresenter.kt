/*
 * Runs each order action for the logged-in member. Each method checks for a user and an attached
 * view, takes the order or package number from the view, gets the request from
 * OrderNormalOperationModel and hands it to httpResult with the view and model. The result block
 * notifies the view. Every action that changes the order also posts OrderUpdateStateEventSuccess
 * on the default EventBus for subscribers, while the masked-number lookup posts nothing.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import org.greenrobot.eventbus.EventBus

class OrderNormalOperationPresenter :
    BasePresenter<OrderNormalOperationContract.View, OrderNormalOperationModel>(), OrderNormalOperationContract.Presenter {
    /**
     * Re-read from the login helper on every access. A value of -1 marks no logged-in user and
     * makes every http method return without a request.
     */
    private val memberId: Int
        get() {
            return LoginResultHelp.getUser()?.memberId ?: -1
        }

    /**
     * Also re-read on each access, and an absent user gives an empty phone.
     */
    private val memberPhone: String
        get() {
            return LoginResultHelp.getUser()?.phone ?: ""
        }

    override fun createModel(): OrderNormalOperationModel = OrderNormalOperationModel()

    override fun httpPolice(phone: String) {
        if (memberId == -1) return
        // The view is needed up front for the order number. The result block reads mView again, so
        // a view detached by then gets no callback, while the event is still posted.
        val view = mView ?: return
        mModel?.police(memberId, view.getOrderNo(), phone)?.httpResult(
            mView,
            mModel
        ) {
            mView?.onPoliceSuccess()
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        }
    }

    override fun httpFinishOrder() {
        if (memberId == -1) return
        val view = mView ?: return
        mModel?.finishOrder(memberId, view.getOrderNo())?.httpResult(
            mView,
            mModel
        ) {
            mView?.onFinishOrderSuccess()
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        }
    }

    override fun httpCancelOrder() {
        if (memberId == -1) return
        val view = mView ?: return
        mModel?.cancelOrder(memberId, view.getPackNo())?.httpResult(
            mView,
            mModel
        ) {
            mView?.onCancelOrderSuccess()
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        }
    }

    override fun httpCancelRefund(refundNo: String) {
        if (memberId == -1) return
        // Checked before the view guard, so an empty refund number is reported to the view if one
        // is attached, and no request is made.
        if (refundNo.isEmpty()) {
            mView?.showMsg("退款单号为空")
            return
        }
        val view = mView ?: return
        mModel?.cancelRefund(memberId, view.getOrderNo(), refundNo)?.httpResult(
            mView,
            mModel
        ) {
            mView?.onCancelRefundSuccess()
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        }
    }

    override fun httpGetSecretPhone(objPhone: String) {
        if (memberId == -1) return
        val view = mView ?: return

        mModel?.getSecretPhone(
            memberId,
            view.getOrderNo(), memberPhone, objPhone
        )?.httpResult(
            mView,
            mModel
        ) {
            // A null masked number reaches the view as an empty string.
            mView?.onGetSecretPhone(it.data ?: "")
        }
    }

    override fun httpPlusOrder() {
        if (memberId == -1) return
        val view = mView ?: return
        mModel?.plusOrder(memberId, view.getOrderNo())?.httpResult(
            mView,
            mModel
        ){
            // The payment data is passed on unchanged and may be null.
            mView?.onPlusOrderSuccess(it.data)
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        }
    }

    override fun httpRefusePlusOrder() {
        if (memberId == -1) return
        val view = mView ?: return
        mModel?.refusePlusOrder(memberId, view.getOrderNo())?.httpResult(
            mView,
            mModel
        ){
            mView?.onRefusePlusOrder()
            EventBus.getDefault().post(OrderUpdateStateEventSuccess())
        }
    }
}
