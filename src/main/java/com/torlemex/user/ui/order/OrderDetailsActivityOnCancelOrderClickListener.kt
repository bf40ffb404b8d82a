/*
 * Builds the cancel-order click listener. It first shows a confirmation dialog, and the order is
 * cancelled only when the user presses the right-hand button.
 */
package com.torlemex.user.ui.order

import android.view.View
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils

private class OrderDetailsActivityOnCancelOrderClickListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    // 取消订单
    override fun invoke() = View.OnClickListener {
        CommonDialog.show(activity.supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                // The left button only closes the dialog and leaves the order untouched.
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    // The cancel request and the analytics event both run before the dialog is
                    // dismissed.
                    activity.mOrderOperationPresenter?.httpCancelOrder()
                    UMUtils.postUmCustomEvent(activity, "Cancel")
                    dialog.dismiss()
                }
            }, "是否确认取消此订单", "取消", "确定")
    }
}
