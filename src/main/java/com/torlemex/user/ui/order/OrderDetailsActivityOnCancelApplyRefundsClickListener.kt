/*
 * Builds a click listener that asks the presenter to withdraw a refund request, using the loaded
 * order's refundNo.
 */
package com.torlemex.user.ui.order

import android.view.View

private class OrderDetailsActivityOnCancelApplyRefundsClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //取消申请退款
    override fun invoke() = View.OnClickListener {
        val orderBean = activity._orderDetailsBean
        // Sends an empty string when no order is loaded or it has no refundNo.
        activity.mOrderOperationPresenter?.httpCancelRefund(
            orderBean?.refundNo ?: ""
        )
    }
}
