/*
 * Shows a centered confirmation dialog asking whether to reject a technician's extra-time and
 * extra-price request. show wraps the caller's lambda in a listener and displays the fragment. The
 * setting overrides supply size, gravity, animation and layout, and afterLayout wires the two
 * buttons and sets their texts. Confirm runs the callback and closes; cancel only closes.
 */
package com.torlemex.common.ui.order

import android.view.Gravity
import android.view.View

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager

import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

/**
 * 拒绝加钟加价弹窗
 */
class RefusePlusOrderDialogFragment : BaseDialogFragment() {

    internal interface OnRefusePlusOrderDialogListener {
        fun onConfirm()
    }

    companion object {
        /**
         * The lambda is wrapped in the listener interface before show, so the callback is in place
         * before the buttons exist; the tag is the literal string "javaClass".
         */
        fun show(fm: FragmentManager, listener: () -> Unit) {
            RefusePlusOrderDialogFragment().apply {
                this.listener = object : OnRefusePlusOrderDialogListener {
                    override fun onConfirm() {
                        listener.invoke()
                    }
                }
            }.run {
                show(fm, "javaClass")
            }
        }
    }

    /**
     * Set only through show; an instance created any other way keeps null here, and confirm then
     * just dismisses.
     */
    private var listener: OnRefusePlusOrderDialogListener? = null

    override fun settingWidth(): Int {
        // Width is the screen width minus a dp_30 margin on each side; for example, 1080 px with
        // dp_30 at 90 px gives 900 px.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_30) * 2).toInt()
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_211).toInt()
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
            // The callback runs before dismiss, so it still fires even though the dialog then
            // closes.
            listener?.onConfirm()
            dismiss()
        }
        view.findViewById<View>(R.id.btn_dialog_refuse_plus_order_cancel).setOnClickListener {
            dismiss()
        }
    }

    private fun setupDefault(view: View) {
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_refuse_plus_order_confirm).text = "确认取消"
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_refuse_plus_order_cancel).text = "我在想想"
        view.findViewById<AppCompatTextView>(R.id.tv_dialog_refuse_plus_order_msg).text = "您确认与技师协商好，将拒绝技师本次加钟加价申请吗"
    }
}
