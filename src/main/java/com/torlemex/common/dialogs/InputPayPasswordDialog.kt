/*
 * Shows a centered dialog that asks for a pay password, with an amount and two hint texts. show()
 * puts the amount and hints in the arguments Bundle, which setArguments copies into fields, and it
 * stores the callback straight in _listener. afterLayout closes the dialog if no listener is set;
 * otherwise it wires the close button and the password field, then fills the text views. When the
 * field reports a finished password, the callback receives it and the dialog dismisses itself.
 */
package com.torlemex.common.dialogs

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.PayPasswordEditText

/**
 * Height is fixed at dp_250, the width is the screen width less dp_28 on each side, and the dialog
 * is centered.
 */
class InputPayPasswordDialog : BaseDialogFragment() {

    /**
     * Amount from the arguments, 0 when the key or Bundle is absent; it is shown only after
     * ValueUtil.money_points_transition converts it.
     */
    private var _money = 0
    private var _leftText = ""
    private var _rightText = ""
    /**
     * Set only by show(); nothing restores it.
     */
    private var _listener: OnInputPayPasswordListener? = null

    /**
     * Only show() implements this, by wrapping the caller's lambda.
     */
    private interface OnInputPayPasswordListener {
        fun onInputComplete(password: String)
    }

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_250).toInt()
    }

    override fun settingWidth(): Int {
        val displayMetrics = resources.displayMetrics
        // For example, a 1080 px wide screen with dp_28 resolving to 84 px gives 1080 - 168 = 912
        // px.
        return (displayMetrics.widthPixels - resources.getDimension(R.dimen.dp_28) * 2).toInt()
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun afterLayoutRes(): Int {
        return R.layout.dialog_input_pay_password
    }

    override fun afterLayout(view: View) {
        // A dialog that the system recreated has lost its listener: it closes, and the recreated
        // screen asks for the password again.
        if (_listener == null) {
            dismissAllowingStateLoss()
            return
        }
        // 初始化事件
        initEvent()
        // 显示默认信息
        setupDefault()
    }

    /**
     * Copies values into fields as soon as arguments are assigned; a null Bundle or a missing key
     * gives 0 or an empty string.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        this._money = args?.getInt(parameter_money) ?: 0
        this._leftText = args?.getString(parameter_left_hint) ?: ""
        this._rightText = args?.getString(parameter_right_hint) ?: ""
    }

    /**
     * Lookups go through view?, so a missing view or id leaves that handler unset instead of
     * throwing.
     */
    private fun initEvent() {
        // 关闭按钮
        val close = view?.findViewById<AppCompatImageView>(R.id.btn_input_pay_password_close)
        close?.setOnClickListener {
            dismiss()
        }
        // 输入密码完成
        val edit = view?.findViewById<PayPasswordEditText>(R.id.et_input_pay_password)
        // The listener runs before dismiss().
        edit?.setOnPayPasswordEditListener {
            _listener?.onInputComplete(it)
            dismiss()
        }
    }

    /**
     * The amount text is the unit label followed by the converted amount; the title is always the
     * fixed literal below, whatever the arguments hold.
     */
    private fun setupDefault() {
        // 金额
        var moneyText = resources.getString(R.string.money_unit_label)
        moneyText += ValueUtil.money_points_transition(_money)
        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_money)?.text = moneyText
        // 左侧提示
        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_left_hint)?.text = _leftText
        // 右侧提示
        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_right_hint)?.text = _rightText
        // 标题
        view?.findViewById<AppCompatTextView>(R.id.tv_input_pay_password_title)?.text = "请输入支付密码"
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        private const val parameter_money = "parameter_money"
        private const val parameter_left_hint = "parameter_left_hint"
        private const val parameter_right_hint = "parameter_right_hint"

        /**
         * Builds the arguments, attaches the callback and shows the dialog in one call, so every
         * caller gets a listener set before afterLayout runs.
         */
        fun show(
            fm: FragmentManager,
            money: Int,
            leftHint: String,
            rightHint: String,
            listener: (text: String) -> Unit,
        ) {
            val args = Bundle()
            args.putInt(parameter_money, money)
            args.putString(parameter_left_hint, leftHint)
            args.putString(parameter_right_hint, rightHint)
            val dialog = InputPayPasswordDialog()
            dialog.arguments = args
            // The callback lives only in this field, not in the arguments Bundle, so a recreated
            // dialog has none.
            dialog._listener = object: OnInputPayPasswordListener{
                override fun onInputComplete(password: String) {
                    listener.invoke(password)
                }
            }
            // The tag is the literal string "javaClass", the same for every dialog shown this way.
            dialog.show(fm, "javaClass")
        }
    }

}
