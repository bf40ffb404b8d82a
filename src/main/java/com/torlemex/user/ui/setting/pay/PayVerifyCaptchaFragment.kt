/*
 * Runs the SMS captcha step of the pay-password flow inside PaySettingActivity. createPresenter
 * builds a GetCaptchaPresenter, which requests the code, and a PayVerifyPresenter, which checks
 * it, but the captcha presenter is only attached to this view in afterLayout. Every code request
 * goes through startCountdown. The 60-second CountDownTimer only starts once onGetCaptchaSuccess
 * reports that the SMS was sent, and its ticks relabel and disable the request button. When the
 * code entry completes, the check runs; on success the code is handed to the activity, which then
 * switches to the new-password step.
 */
package com.torlemex.user.ui.setting.pay

import android.os.CountDownTimer
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.PayPasswordEditText
import com.torlemex.user.R
import com.torlemex.user.ui.setting.pay.mvp.PayVerifyContract
import com.torlemex.user.ui.setting.pay.mvp.PayVerifyPresenter

@Route(path = "/user/fragment/pay_setting_verify_captcha", name = "")
class PayVerifyCaptchaFragment : BaseMvpFragment<PayVerifyContract.View, PayVerifyPresenter>(),
    PayVerifyContract.View, GetCaptchaContract.View {
    companion object {
        /**
         * The request button stays locked for 60 s, and its label is refreshed once per second.
         */
        private const val millisInFuture = 60_000L
        private const val countDownInterval = 1_000L
    }

    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    override fun createPresenter(): PayVerifyPresenter {
        // Created next to the main presenter but left without a view until afterLayout attaches
        // this fragment.
        mGetCaptchaPresenter = GetCaptchaPresenter()
        return PayVerifyPresenter()
    }

    override fun afterLayout(view: View) {
        super.afterLayout(view)
        mGetCaptchaPresenter?.attachView(this)
    }

    override fun getPhone(): String {
        return UserInfoResultHelp.getUser()?.phone ?: ""
    }

    /**
     * Returns the trimmed code from the entry field, or an empty string when the view or its text
     * is missing.
     */
    override fun getCaptcha(): String {
        return getView()?.findViewById<PayPasswordEditText>(R.id.et_pay_verify_captcha)?.text?.toString()?.trim()
            ?: ""
    }

    override fun getCaptchaType(): String {
        // This fixed captcha type is what the view reports to the captcha presenter for this flow.
        return "SET_PAY_PASSWORD"
    }

    private var mTimeDownTimer: CountDownTimer? = null
    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        // The countdown starts only after the server confirms the send, so a failed request leaves
        // the button usable. startCountdown creates the timer before it requests, so the timer
        // exists by the time this runs.
        mTimeDownTimer?.start()
    }

    override fun onCheckCaptchaSuccess() {
        (activity as PaySettingActivity).apply {
            smsCode = getCaptcha()
            switchPaySettingNewPwd()
        }
    }

    private fun setupDefault() {
        getView()?.findViewById<AppCompatTextView>(R.id.tv_pay_verify_captcha)?.let {
            val hidePhone = PhoneUtil.phoneHideString(getPhone())
            // The prefix 请填写 is 3 characters long, so the masked phone starts at index 3. For
            // example, an 11-character masked phone would get spans over 3..14.
            val hideStr =
                "请填写" + hidePhone + "获取的验证码"
            val hideColor = ContextCompat.getColor(it.context, R.color.color_text_666666)
            val spannableString = SpannableString(hideStr)
            // highlight the masked phone number that follows the 3-character prefix
            spannableString.setSpan(
                ForegroundColorSpan(hideColor),
                3,
                3 + hidePhone.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Enlarges the same range to the sp_18 dimension, which getDimension converts to
            // pixels.
            spannableString.setSpan(
                AbsoluteSizeSpan(resources.getDimension(R.dimen.sp_18).toInt()),
                3,
                3 + hidePhone.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannableString
        }

    }


    override fun createLater(view: View) {
        setupDefault()
        // Completing the code entry sends it for checking; onCheckCaptchaSuccess handles a passing
        // result.
        getView()?.findViewById<PayPasswordEditText>(R.id.et_pay_verify_captcha)
            ?.setOnPayPasswordEditListener {
                hideSoftKeyboard()
                mPresenter?.httpCheckCaptcha()
            }
        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_verify_captcha)?.setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }

        // Initial label shown before any countdown relabels the button.
        getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_verify_captcha)?.text =
            "获取验证码"
    }

    private var isFirstEnter = true
    override fun setValue() {
        super.setValue()
        // A code is requested automatically only on the first setValue, and the flag stops later
        // calls from sending another SMS.
        if (isFirstEnter) {
            Handler().postDelayed({
                startCountdown()
            }, 150)
        }
        isFirstEnter = false
    }

    private fun startCountdown() {
        // The timer is built once and reused for later requests; onDestroyView nulls it so a
        // rebuilt view gets a fresh one.
        if (mTimeDownTimer == null) {
            mTimeDownTimer =
                object : CountDownTimer(millisInFuture, countDownInterval) {
                    override fun onFinish() {
                        //结束
                        setGetCaptchaEnabled(true)
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        //进行中
                        setGetCaptchaEnabled(false, millisUntilFinished)
                    }
                }
        }
        mGetCaptchaPresenter?.httpGetCaptcha()

        // Records a custom analytics event for each code request.
        UMUtils.postUmCustomEvent(context, "Obtain2")
    }

    /**
     * Both arguments have defaults, so a bare call disables the button. During the countdown the
     * label shows whole seconds left; for example, 59,500 ms becomes 59 through integer division.
     */
    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {
        val mGetCaptchaBtn =
            getView()?.findViewById<AppCompatTextView>(R.id.btn_pay_verify_captcha)
        mGetCaptchaBtn!!.isEnabled = enabled
        if (enabled) {
            mGetCaptchaBtn?.let {
                it.text = "重新获取"
                it.fastSetTextColor(R.color.color_text_F14849)
            }
        } else {
            mGetCaptchaBtn?.let {
                it.text = "重新获取" + (millisUntilFinished / 1000).toInt() + "s"
                it.fastSetTextColor(R.color.color_text_999999)
            }
        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.fragment_pay_verify_captcha
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(
            context,
            getView()?.findViewById<PayPasswordEditText>(R.id.et_pay_verify_captcha)
        )
    }

    /**
     * Stops the countdown together with the view and drops the timer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    /**
     * Only the captcha part of PayVerifyContract is used here, so the ID-card and old-password
     * inputs return empty strings and their callbacks do nothing.
     */
    override fun getIdCard(): String {
        return ""
    }

    override fun getOldPayPassword(): String {
        return ""
    }

    override fun onCheckIdCardSuccess() {
    }

    override fun onCheckOldPayPasswordSuccess() {
    }


}
