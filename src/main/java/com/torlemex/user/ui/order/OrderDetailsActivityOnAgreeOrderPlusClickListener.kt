/*
 * Builds a click listener that calls the presenter's httpPlusOrder to agree to added time. Nothing
 * is sent while the presenter is null.
 */
package com.torlemex.user.ui.order

import android.view.View

private class OrderDetailsActivityOnAgreeOrderPlusClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //同意加钟
    override fun invoke() = View.OnClickListener {
        activity.mOrderOperationPresenter?.httpPlusOrder()
    }
}
