/*
 * Handles the cancel-order dialog. The right button asks the activity's presenter to cancel,
 * records a "Cancel" event and closes the dialog. The left button only closes it.
 */
package com.torlemex.user.ui.order

import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils

/**
 * 取消订单
 *
 */
class OrderNormalDetailsActivityCancelOrderListener(private val activity: OrderNormalDetailsActivity) :
        CommonDialog.Companion.OnCommonDialogListener {

    /**
     * 取消
     */
    override fun onClickRight(dialog: CommonDialog) {
        // Skipped silently when the presenter is null.
        activity.mOrderNormalOperationPresenter?.httpCancelOrder()
        UMUtils.postUmCustomEvent(activity,"Cancel")
        dialog.dismiss()
    }

    /**
     * 不取消
     */
    override fun onClickLeft(dialog: CommonDialog) {

        dialog.dismiss()
    }

}
