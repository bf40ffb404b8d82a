/*
 * Builds a click listener that forwards to the activity's jumpPay to start payment.
 */
package com.torlemex.user.ui.order

import android.view.View

private class OrderDetailsActivityOnPayClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //支付
    override fun invoke() = View.OnClickListener {
        activity.jumpPay()
    }
}
