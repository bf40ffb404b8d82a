/*
 * Turns order actions triggered from the view into model requests, each tagged with the logged-in
 * member id and the order number the view supplies. Every action first stops when no user is
 * logged in. It then builds a request only when the view, the model and the returned observable
 * are all non-null, and hands that request to httpResult together with the current view and model.
 * On success the view gets its matching callback. Every action except the secret-phone lookup also
 * posts an OrderUpdateStateEventSuccess on the default EventBus for subscribers outside this
 * presenter.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bus.OrderUpdateStateEventSuccess
import com.torlemex.user.ui.order.mvp.contract.OrderOperationContract
import com.torlemex.user.ui.order.mvp.model.OrderOperationModel

import org.greenrobot.eventbus.EventBus

class OrderOperationPresenter : BasePresenter<OrderOperationContract.View, OrderOperationModel>(),
    OrderOperationContract.Presenter {
    /**
     * Computed on every access rather than stored, so it reflects the current login state; -1
     * means no logged-in user or no memberId.
     */
    private val memberId: Int
        get() {
            return LoginResultHelp.getUser()?.memberId
                ?: -1
        }

    override fun createModel(): OrderOperationModel =
        OrderOperationModel()

    override fun httpPolice(phone: String) {
        // A missing login returns silently, with no message to the view and no request made.
        if (memberId == -1) return
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val observable = model.police(memberId, view.getOrderNo(), phone)
                if (observable != null) {
                    // The success lambda reads mView again when the result arrives. If the view
                    // has been detached by then, its callback is skipped but the event is still
                    // posted.
                    observable.httpResult(mView, mModel) {
                        mView?.onPoliceSuccess()
                        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                    }
                }
            }
        }
    }

    override fun httpFinishOrder() {
        if (memberId == -1) return
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val observable = model.finishOrder(memberId, view.getOrderNo())
                if (observable != null) {
                    observable.httpResult(mView, mModel) {
                        mView?.onFinishOrderSuccess()
                        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                    }
                }
            }
        }
    }

    override fun httpCancelOrder() {
        if (memberId == -1) return
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val observable = model.cancelOrder(memberId, view.getOrderNo())
                if (observable != null) {
                    observable.httpResult(mView, mModel) {
                        mView?.onCancelOrderSuccess()
                        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                    }
                }
            }
        }
    }

    override fun httpCancelRefund(refundNo: String) {
        if (memberId == -1) return
        // Checked before the view and model checks, so an empty refund number is reported to the
        // view without building any request.
        if (refundNo.isEmpty()) {
            mView?.showMsg("退款单号为空")
            return
        }
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val observable = model.cancelRefund(memberId, view.getOrderNo(), refundNo)
                if (observable != null) {
                    observable.httpResult(mView, mModel) {
                        mView?.onCancelRefundSuccess()
                        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                    }
                }
            }
        }
    }

    override fun httpGetSecretPhone() {
        if (memberId == -1) return
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val secretPhone = model.getSecretPhone(memberId, view.getOrderNo())
                if (secretPhone != null) {
                    secretPhone.httpResult(mView, mModel) {
                        // A null data payload reaches the view as an empty string. No update event
                        // is posted, since fetching the number does not change the order.
                        mView?.onGetSecretPhone(it.data ?: "")
                    }
                }
            }
        }
    }

    override fun httpPlusOrder() {
        if (memberId == -1) return
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val observable = model.plusOrder(memberId, view.getOrderNo())
                if (observable != null) {
                    observable.httpResult(mView, mModel) {
                        // Unlike the secret-phone lookup, the data is passed on as is, so the view
                        // must accept null.
                        mView?.onPlusOrderSuccess(it.data)
                        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                    }
                }
            }
        }
    }

    override fun httpRefusePlusOrder() {
        if (memberId == -1) return
        val view = mView
        if (view != null) {
            val model = mModel
            if (model != null) {
                val observable = model.refusePlusOrder(memberId, view.getOrderNo())
                if (observable != null) {
                    observable.httpResult(mView, mModel) {
                        mView?.onRefusePlusOrder()
                        EventBus.getDefault().post(OrderUpdateStateEventSuccess())
                    }
                }
            }
        }
    }
}
