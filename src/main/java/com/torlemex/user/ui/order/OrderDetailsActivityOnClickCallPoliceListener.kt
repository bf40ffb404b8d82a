/*
 * Builds the emergency-call click listener. A confirmation dialog appears first. Confirming sends
 * the logged-in user's phone number to the presenter's httpPolice, logs a CallThePolice event and
 * closes the dialog.
 */
package com.torlemex.user.ui.order

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.utils.UMUtils
import com.torlemex.user.R

private class OrderDetailsActivityOnClickCallPoliceListener(private val activity: OrderDetailsActivity) :
    () -> View.OnClickListener {
    //点击报警电话
    override fun invoke() = View.OnClickListener {
        CommonDialog.show(activity.supportFragmentManager,
            object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    val phone = LoginResultHelp.user?.phone ?: ""
                    // With no logged-in user or no phone, no request is made, but the event is
                    // still logged and the dialog still closes.
                    if (phone.isNotEmpty()) {
                        activity.findViewById<SwipeRefreshLayout>(R.id.srl_order_child)
                            ?.post(Runnable {
                                activity.mOrderOperationPresenter?.httpPolice(phone)
                            })
                    }
                    UMUtils.postUmCustomEvent(activity, "CallThePolice")
                    dialog.dismiss()
                }
            }, "是否立即报警", "取消", "确定")
    }
}
