/*
 * A non-cancelable agreement dialog shows a fixed notice in which two ranges of text are tappable
 * links. Each link opens a web route through ARouter with a title and URL. The cancel and agree
 * buttons record the choice in isAgree and then call dismiss. The overridden dismiss reads that
 * flag and calls the registered listener's onAgree or onCancel before the base dismiss runs. The
 * listener must be set before the user taps a button, or no callback is delivered.
 */
package com.torlemex.common.dialogs

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.ui.BaseDialogFragment
import com.torlemex.common.R

/**
 * 用户协议/隐私协议弹框
 */
class AgreementDialogFragment : BaseDialogFragment() {

    /**
     * The user's choice, read by dismiss. It stays false for any dismissal that does not come
     * through the agree button, and those dismissals are reported as a cancel.
     */
    private var isAgree = false

    override fun settingHeight(): Int {
        return resources.getDimension(R.dimen.dp_300).toInt()
    }

    override fun settingWidth(): Int {
        val screenWidth = resources.displayMetrics.widthPixels
        // The width loses dp_30 on each side, so the dialog is centred with equal side margins.
        val hMargin = resources.getDimension(R.dimen.dp_30).toInt() * 2
        return screenWidth - hMargin
    }

    override fun settingAnimation(): Int {
        return R.style.dialog_fade_animation
    }

    override fun settingGravity(): Int {
        return Gravity.CENTER
    }

    override fun afterLayout(view: View) {
        // Back presses and outside taps cannot close the dialog, so the buttons are the only way
        // out.
        this.isCancelable = false
        val text = "感谢您信任并使用星禾！我们依据最新的监管要求修订了《隐私政策》和《用户协议服务协议》，请您在点击同意之前仔细阅读并充分理解相关条款，完善后的内容更有利于帮您理解我们收集、使用、存储和分享您必要的个人信息的情形，" +
                "未经您同意，我们不会从第三方处获取、共享或向其提供您的信息。我们将不断完善技术和安全管理，保护您的个人信息"
        val spannableStringBuilder = SpannableStringBuilder(text)
        // The span offsets are character indices into text: 25 to 31 covers 《隐私政策》 (indices 25 to
        // 30, with the end excluded), and 32 to 42 covers 《用户协议服务协议》. Any edit to the text before
        // or inside these titles must shift the numbers to match.
        spannableStringBuilder.setSpan(PrivacyPolicyTextSpan(view.context), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(UserAgreementTextSpan(view.context), 32, 42, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val tvContent = view.findViewById<AppCompatTextView>(R.id.tv_dialog_agreement_content)
        tvContent.text = spannableStringBuilder
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpan, and neither link
        // would open.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        // This hides the highlight that would otherwise flash over a link when it is tapped.
        tvContent.highlightColor = Color.TRANSPARENT
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_agreement_cancel).setOnClickListener {
            isAgree = false
            dismiss()
        }
        view.findViewById<AppCompatTextView>(R.id.btn_dialog_agreement_agree).setOnClickListener {
            isAgree = true
            dismiss()
        }
    }

    override fun afterLayoutRes(): Int = R.layout.dialog_agreement

    /**
     * The listener is notified before super.dismiss, and at most one of its two callbacks fires on
     * each call.
     */
    override fun dismiss() {
        if (isAgree) {
            mOnAgreementListener?.onAgree()
        } else {
            mOnAgreementListener?.onCancel()
        }
        super.dismiss()
    }

    private var mOnAgreementListener: OnAgreementListener? = null

    fun setOnAgreementListener(mOnAgreementListener: OnAgreementListener) {
        this.mOnAgreementListener = mOnAgreementListener
    }


    interface OnAgreementListener {
        fun onCancel()
        fun onAgree()
    }

    /**
     * The span draws the link text in color_text_F14849 with no underline, and a tap navigates to
     * the web route with the privacy title and URL.
     */
    private class PrivacyPolicyTextSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context,R.color.color_text_F14849)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", "隐私政策")
                .withString("url", "http://app.example/tech.html")
                .navigation(context)
        }
    }

    /**
     * This is the same as PrivacyPolicyTextSpan except for the title and URL passed to the web
     * route.
     */
    private class UserAgreementTextSpan(val context: Context) : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context,R.color.color_text_F14849)
            ds.isUnderlineText = false
        }

        override fun onClick(widget: View) {
            ARouter.getInstance().build("/app/activity/web")
                .withString("title", "用户服务协议")
                .withString("url", "http://app.example/user.html")
                .navigation(context)
        }
    }

}
