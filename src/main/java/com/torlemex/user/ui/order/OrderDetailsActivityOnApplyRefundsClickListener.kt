/*
 * Builds a click listener that hands off to the activity's jumpApplyRefunds to start a refund
 * request.
 */
package com.torlemex.user.ui.order

import android.view.View

private class OrderDetailsActivityOnApplyRefundsClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //申请退款
    override fun invoke() = View.OnClickListener {
        activity.jumpApplyRefunds()
    }
}
