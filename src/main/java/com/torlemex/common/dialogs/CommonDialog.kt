/*
 * Shows a centred confirmation dialog with a content text and up to two buttons, configured only
 * through a fragment argument Bundle. The companion show() packs labels, colours, visibility flags
 * and content into that Bundle, setArguments() copies them into fields at once, and afterLayout()
 * later applies those fields to the inflated views. Button clicks are forwarded to
 * OnCommonDialogListener with the dialog itself. Empty content closes the dialog before anything
 * is wired.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

/**************************************
 * 说明:    通用弹窗
 **************************************/
class CommonDialog : BaseDialogFragment() {

    /**
     * Read only when a button is clicked, so assigning it after show() still takes effect for any
     * later click.
     */
    private var listener: OnCommonDialogListener? = null

    /**
     * These hold colour resource ids, not colour values; the defaults match the defaults of
     * show().
     */
    private var _leftColor: Int = R.color.color_text_666666
    private var _rightColor: Int = R.color.color_text_3366FD
    private var _contentColor: Int = R.color.color_text_333333

    private var _leftLabel = "取消"
    private var _rightLabel = "确定"
    private var _leftVisibility = true
    private var _rightVisibility = true
    private var _content: CharSequence = ""

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_211).toInt()
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun settingWidth(): Int {
        // Screen width minus a dp_30 margin on each side; for example, on a 1080 px screen where
        // dp_30 resolves to 90 px, the width is 900 px.
        return resources.displayMetrics.widthPixels - (resources.getDimension(R.dimen.dp_30) * 2).toInt()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_common
    }

    /**
     * Values are read as soon as arguments are set, so the fields are filled before the layout is
     * built. A missing key, or a colour of 0 as callers pass for "none given", keeps the current default.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        _leftColor = args?.getInt("parameter_left_color", _leftColor)?.takeIf { it != 0 } ?: _leftColor
        _rightColor = args?.getInt("parameter_right_color", _rightColor)?.takeIf { it != 0 } ?: _rightColor
        _leftLabel = args?.getString("parameter_left_label", _leftLabel) ?: _leftLabel
        _rightLabel = args?.getString("parameter_right_label", _rightLabel) ?: _rightLabel
        _leftVisibility =
            args?.getBoolean("parameter_left_visibility", _leftVisibility) ?: _leftVisibility
        _rightVisibility =
            args?.getBoolean("parameter_right_visibility", _rightVisibility) ?: _rightVisibility
        _content = args?.getCharSequence("parameter_content", _content) ?: _content
        _contentColor = args?.getInt("parameter_content_color", _contentColor)?.takeIf { it != 0 } ?: _contentColor
    }

    override fun afterLayout(view: View) {
        // A dialog with empty content is dismissed without calling the listener or setting up any
        // view.
        if (_content.isEmpty()) {
            dismiss()
            return
        }
        // Listeners are attached before texts and colours are set; the two steps touch separate
        // properties and do not depend on each other.
        initEvent()
        setupDefault()
    }

    private fun setupDefault() {
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_common_left)?.let {
            it.text = _leftLabel
            it.fastSetTextColor(_leftColor)
            // GONE removes a hidden button from the layout entirely rather than leaving an empty
            // slot.
            it.visibility = if (_leftVisibility) View.VISIBLE else View.GONE
        }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_common_right)?.let {
            it.text = _rightLabel
            it.fastSetTextColor(_rightColor)
            it.visibility = if (_rightVisibility) View.VISIBLE else View.GONE
        }
        view?.findViewById<AppCompatTextView>(R.id.tv_dialog_common_content)?.let {
            it.text = _content
            // lineCount is only reliable after the text has been laid out, so gravity is chosen in
            // a posted task: one line is centred and wrapped text is start-aligned.
            it.post {
                it.gravity = if (it.lineCount == 1) {
                    Gravity.CENTER_HORIZONTAL
                } else {
                    Gravity.START
                }
            }
            it.fastSetTextColor(_contentColor)
        }

        view?.findViewById<View>(R.id.v_dialog_common_center_split_line)?.let {
            // The divider shows only when both buttons are visible; INVISIBLE keeps its space in
            // the layout, unlike the buttons' GONE.
            it.visibility = if (_leftVisibility && _rightVisibility) View.VISIBLE else View.INVISIBLE
        }
    }

    private fun initEvent() {
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_common_left)
            ?.apply { setOnClickListener { listener?.onClickLeft(this@CommonDialog) } }
        view?.findViewById<AppCompatTextView>(R.id.btn_dialog_common_right)
            ?.apply { setOnClickListener { listener?.onClickRight(this@CommonDialog) } }
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    companion object {

        fun show(
            fm: FragmentManager,
            listener: OnCommonDialogListener,
            contentText: CharSequence,
            contentColor: Int = R.color.color_text_333333,
            leftLabel: String = "取消",
            rightLabel: String = "确定",
            leftColor: Int = R.color.color_text_666666,
            rightColor: Int = R.color.color_text_3366FD,
            leftVisibility: Boolean = true,
            rightVisibility: Boolean = true
        ): CommonDialog {
            val arguments = Bundle()
            arguments.putString(parameter_left_label, leftLabel)
            arguments.putString(parameter_right_label, rightLabel)
            arguments.putInt(parameter_left_color, leftColor)
            arguments.putInt(parameter_right_color, rightColor)
            arguments.putBoolean(parameter_left_visibility, leftVisibility)
            arguments.putBoolean(parameter_right_visibility, rightVisibility)
            arguments.putCharSequence(parameter_content, contentText)
            arguments.putInt(parameter_content_color, contentColor)
            // The arguments are set before show(), so the fields already hold the caller's values
            // when the layout is built; the listener is attached afterwards.
            return CommonDialog().apply { setArguments(arguments) }
                .also { it.show(fm, "javaClass") }.also { it.listener = listener }
        }

        /**
         * These key strings must stay identical to the literals read in setArguments(), which does
         * not use these constants.
         */
        private const val parameter_left_label = "parameter_left_label"
        private const val parameter_right_label = "parameter_right_label"
        private const val parameter_left_color = "parameter_left_color"
        private const val parameter_right_color = "parameter_right_color"
        private const val parameter_left_visibility = "parameter_left_visibility"
        private const val parameter_right_visibility = "parameter_right_visibility"
        private const val parameter_content = "parameter_content"
        private const val parameter_content_color = "parameter_content_color"

        /**
         * Callbacks receive the dialog so the caller can dismiss it or tell several dialogs apart.
         */
        interface OnCommonDialogListener {
            fun onClickLeft(dialog: CommonDialog)
            fun onClickRight(dialog: CommonDialog)
        }
    }
}
