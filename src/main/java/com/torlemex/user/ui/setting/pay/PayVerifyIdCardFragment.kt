/*
 * Handles the ID-card step of the pay-password reset. The user types an ID number and the next
 * button asks PayVerifyPresenter to check it. On success the number is stored on
 * PaySettingActivity, which then switches to the captcha step. Only the ID-card part of
 * PayVerifyContract is used; the other inputs return empty strings and the other callbacks do
 * nothing.
 */
package com.torlemex.user.ui.setting.pay

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.IdCardVerifyEditText
import com.torlemex.user.R
import com.torlemex.user.ui.setting.pay.mvp.PayVerifyContract
import com.torlemex.user.ui.setting.pay.mvp.PayVerifyPresenter
import java.util.Locale

@Route(path = "/user/fragment/pay_setting_verify_id_card", name = "")
class PayVerifyIdCardFragment : BaseMvpFragment<PayVerifyContract.View, PayVerifyPresenter>(),
    PayVerifyContract.View {
    override fun createPresenter(): PayVerifyPresenter {
        return PayVerifyPresenter()
    }

    override fun getIdCard(): String {
        // The number is trimmed and uppercased with the default locale, so a lowercase letter such
        // as x is sent as X. The !! throws if this is called while the fragment has no view.
        return getView()?.findViewById<IdCardVerifyEditText>(R.id.et_pay_verify_id_card)!!.text.toString().trim()
            .uppercase(Locale.getDefault())   //大写
    }

    override fun getOldPayPassword(): String {
        return ""
    }

    override fun getPhone(): String {
        return ""
    }

    override fun getCaptcha(): String {
        return ""
    }

    override fun onCheckIdCardSuccess() {
        (activity as PaySettingActivity).apply {
            // getIdCard reads the field again here, so the value stored on the activity is
            // whatever the field holds when the check succeeds.
            idCard = getIdCard()
            switchPayVerifyCaptcha()
        }
    }

    override fun onCheckCaptchaSuccess() {
    }

    override fun onCheckOldPayPasswordSuccess() {
    }

    private fun setupDefault() {
        getView()?.findViewById<AppCompatTextView>(R.id.tv_pay_verify_id_card_title)?.let {
            // 请输入身份证号 is 7 characters long, so spans from 7 to the end (16 here) shrink the
            // parenthesised hint to sp_14 and turn it grey.
            val hideStr =
                "请输入身份证号" + "（身份证号后6位）"
            val spannableString = SpannableString(hideStr)
            spannableString.setSpan(
                AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_14).toInt()),
                7,
                hideStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(it.context, R.color.color_text_666666)),
                7,
                hideStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannableString
        }

    }

    override fun createLater(view: View) {
        setupDefault()
        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_verify_id_card_next)
            ?.let {
                it.setOnClickListener {
                    hideSoftKeyboard()
                    // The keyboard is hidden before the check is sent; onCheckIdCardSuccess
                    // handles a passing result.
                    mPresenter?.httpCheckIdCard()
                }
            }
        getView()?.findViewById<IdCardVerifyEditText>(R.id.et_pay_verify_id_card)?.let {
            // Finishing the entry only hides the keyboard, and the check waits for the next
            // button.
            it.setOnIdCardVerifyEditTextListener {
                hideSoftKeyboard()
            }
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_pay_verify_id_card
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            getView()?.findViewById<IdCardVerifyEditText>(R.id.et_pay_verify_id_card)
        )
    }

}
