/*
 * Builds the click listener for refusing added time. It opens a RefusePlusOrderDialogFragment with
 * a callback, and the presenter's httpRefusePlusOrder runs only when that dialog invokes the
 * callback.
 */
package com.torlemex.user.ui.order

import android.view.View
import com.torlemex.user.ui.order.dialog.RefusePlusOrderDialogFragment

private class OrderDetailsActivityOnRefuseOrderPlusClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //拒绝加钟
    override fun invoke() = View.OnClickListener {
        RefusePlusOrderDialogFragment.show(activity.supportFragmentManager) {
            activity.mOrderOperationPresenter?.httpRefusePlusOrder()
        }
    }
}
