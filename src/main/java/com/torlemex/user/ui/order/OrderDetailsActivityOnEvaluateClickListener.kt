/*
 * Builds a click listener that routes to the activity's jumpEvaluate to leave an evaluation.
 */
package com.torlemex.user.ui.order

import android.view.View

private class OrderDetailsActivityOnEvaluateClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //评价
    override fun invoke() = View.OnClickListener {
        activity.jumpEvaluate()
    }
}
