/*
 * Shows a centred confirmation dialog before the user refuses a technician's request to extend the
 * session at extra cost. The companion show() wraps a plain lambda in the listener interface and
 * attaches it before showing the dialog. The confirm button runs that listener and then closes the
 * dialog, while cancel only closes it. Size, gravity, animation and layout come from the
 * BaseDialogFragment overrides.
 */
package com.torlemex.user.ui.order.dialog

import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.user.R

class RefusePlusOrderDialogFragment : BaseDialogFragment() {

    /**
     * Stays null when the fragment is created without show(); confirming then only dismisses the
     * dialog.
     */
    private var listener: OnRefusePlusOrderDialogListener? = null

    interface OnRefusePlusOrderDialogListener {
        fun onConfirm()
    }

    companion object {
        fun show(
            fm: FragmentManager,
            listener: () -> Unit) {
            RefusePlusOrderDialogFragment().also { fragment ->
                fragment.listener = object : OnRefusePlusOrderDialogListener {
                    override fun onConfirm() {
                        listener()
                    }
                }
                fragment.show(fm, "javaClass")
            }
        }
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_211).toInt()
    }

    override fun settingWidth(): Int {
        // Leaves a dp_30 margin on each side. On a 1080 px wide screen where dp_30 resolves to 90
        // px, the width is 1080 - 180 = 900 px.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_30) * 2).toInt()
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_refuse_plus_order
    }

    override fun afterLayout(view: View) {
        initEvent(view)
        setupDefault(view)
    }

    private fun initEvent(view: View) {
        view.findViewById<View>(R.id.btn_dialog_refuse_plus_order_confirm).setOnClickListener {
            // The callback runs before dismiss() is called.
            listener?.onConfirm()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_dialog_refuse_plus_order_cancel).setOnClickListener { dismiss() }
    }

    /**
     * Button and prompt texts are set in code after the layout is inflated, so they replace any
     * text the layout declares.
     */
    private fun setupDefault(view: View) {
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_refuse_plus_order_confirm).apply {
            text = "确认取消"
        }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_refuse_plus_order_cancel).apply {
            text = "我在想想"
        }
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_refuse_plus_order_msg).apply {
            text = "您确认与技师协商好，将拒绝技师本次加钟加价申请吗"
        }
    }
}
