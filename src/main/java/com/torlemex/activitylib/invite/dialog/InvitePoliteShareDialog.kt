/*
 * A bottom sheet, dp_150 tall, that slides in from the bottom with two share buttons and a cancel
 * button. Each share button calls the matching listener method and then dismisses the sheet.
 * Cancel only dismisses.
 */
package com.torlemex.activitylib.invite.dialog

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.torlemex.activitylib.R
import com.torlemex.baselib.ui.BaseDialogFragment

class InvitePoliteShareDialog: BaseDialogFragment() {
    /**
     * The caller sets this before a click happens. While it is null, the share buttons only
     * dismiss the sheet.
     */
    var listener: OnInvitePoliteShareDialogListener? = null

    override fun settingHeight(): Int = resources.getDimension(R.dimen.dp_150).toInt()

    override fun settingAnimation(): Int = R.style.dialog_bottom_animation

    override fun settingGravity(): Int = Gravity.BOTTOM

    override fun afterLayoutRes(): Int = R.layout.dialog_invite_polite_share

    override fun afterLayout(view: View) {
        // INVISIBLE hides this container but keeps its space in the layout, so the remaining
        // options stay where they are.
        getView()?.findViewById<FrameLayout>(R.id.fl_dialog_invite_polite_share_we_chat_pyq)?.visibility = View.INVISIBLE

        getView()?.findViewById<LinearLayoutCompat>(R.id.btn_dialog_invite_polite_share_we_chat)?.setOnClickListener {
            listener?.onWeChat();dismiss()
        }

        getView()?.findViewById<LinearLayoutCompat>(R.id.btn_dialog_invite_polite_share_we_chat_pyq)?.setOnClickListener {
            listener?.onWeChatPyq();dismiss()
        }

        getView()?.findViewById<AppCompatTextView>(R.id.btn_dialog_invite_polite_share_cancel)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Holds one callback for each share button. Each one is called before the sheet is dismissed.
     */
    interface OnInvitePoliteShareDialogListener {
        fun onWeChat()
        fun onWeChatPyq()
    }
}
