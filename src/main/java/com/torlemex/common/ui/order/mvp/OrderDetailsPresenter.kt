/*
 * Loads order details for the logged-in member and passes the bean to the view. It reloads
 * whenever an order state update event arrives.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.event.OrderUpdateStateEventSuccess
import org.greenrobot.eventbus.Subscribe

class OrderDetailsPresenter : BasePresenter<OrderDetailsContract.View, OrderDetailsModel>(),
    OrderDetailsContract.Presenter {

    /**
     * 订单详情
     */
    override fun httpGetOrderDetails(isShowLoading: Boolean) {

        // With no logged-in user, getMemberId gives -1 and no request is made.
        if (getMemberId() == -1) return

        val observable = mView?.getOrderNo()
            ?.let { mModel?.getOrderDetails(memberId = getMemberId(), it) }
        if (observable != null) {
            observable.httpResult(mView, mModel, isShowLoading) {
                mView?.onGetOrderDetailsSuccess(it.data)
            }
        }
    }

    /**
     * 订单状态刷新
     */
    @Subscribe
    fun onOrderUpdateStateEvent(e: OrderUpdateStateEventSuccess) {
        // Reloads without the loading indicator; this event handler relies on useEventBus
        // returning true.
        httpGetOrderDetails(false)
    }

    override fun useEventBus() = true

    override fun createModel() = OrderDetailsModel()

    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1
}
