/*
 * Handles the two buttons of a confirmation dialog on OrderNormalDetailsActivity. The right button
 * sends a police request through the activity's presenter, records a "CallThePolice" event and
 * closes the dialog. The left button only closes it.
 */
package com.torlemex.user.ui.order

import androidx.constraintlayout.widget.ConstraintLayout
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R

class OrderNormalDetailsActivityCallPoliceListener(private val activity: OrderNormalDetailsActivity) :
    CommonDialog.Companion.OnCommonDialogListener {

    /**
     * 报警
     */
    override fun onClickRight(dialog: CommonDialog) {
        val phone = LoginResultHelp.getUser()?.phone ?: ""
        // A missing user or phone gives an empty string, so no request is sent, though the event
        // is still recorded.
        if (phone.isNotEmpty()) {
            activity.findViewById<ConstraintLayout>(R.id.root_order_normal_details)?.apply {
                // Posting defers the request to the root view's queue, and the request is skipped
                // if that view is not found.
                post {
                    activity.mOrderNormalOperationPresenter?.httpPolice(phone)
                }
            }
        }
        UMUtils.postUmCustomEvent(activity,"CallThePolice")
        dialog.dismiss()
    }

    /**
     * 不报警
     */
    override fun onClickLeft(dialog: CommonDialog) {

        dialog.dismiss()
    }

}
