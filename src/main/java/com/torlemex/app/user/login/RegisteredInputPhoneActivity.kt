/*
 * Collects the phone number for the first step of registration and passes it on to the SMS-code
 * screen. Callers open this screen by path through startActivity, and afterLayout reads back the
 * extras that it sets. The phone fills the field, while the refresh-token flag and the WeChat data
 * are only carried on to RegisteredInputCaptchaActivity.
 */
package com.torlemex.app.user.login

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.user.R
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.PhoneEditText
import com.jaeger.library.StatusBarUtil

/**
 * 注册:输入手机号. The number given by the login screen is filled in; the next step, the SMS code,
 * gets the number and the WeChat data that a WeChat sign-in brought, if any.
 */
@Route(path = "/app/activity/registeredInputPhone")
class RegisteredInputPhoneActivity : BaseActivity() {

    companion object {
        private const val parameter_phone = "parameter_phone"
        private const val is_jump_refresh_token = "is_jump_refresh_token"
        private const val parameter_wx_info_bean = "parameter_wx_info_bean"

        /**
         * Opens this screen by its route path. phone and wxInfo may be null; afterLayout then
         * shows an empty number, and the captcha screen gets no WeChat data.
         */
        fun startActivity(context: Context, isJumpRefreshToken: Boolean, phone: String? = null, wxInfo: WxInfoBean? = null) {
            ARouter.getInstance()
                    .build("/app/activity/registeredInputPhone")
                    .withString(parameter_phone, phone)
                    .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                    .withParcelable(parameter_wx_info_bean, wxInfo)
                    .navigation(context)
        }
    }

    private lateinit var mPhoneEditText: PhoneEditText

    override fun afterLayoutRes(): Int = R.layout.activity_registered_input_phone

    override fun setStatusBarColor() {
        // Makes the status bar translucent at alpha 0 and offsets the toolbar below it, which
        // suits the transparent toolbar set in afterLayout.
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.toolbar_registered_input_phone))
    }

    override fun afterLayout() {
        setToolbarNavigationTitle(findViewById<ToolbarNavigationView>(R.id.toolbar_registered_input_phone), "注册", bgTransparent = true)
        mPhoneEditText = findViewById(R.id.et_registered_input_phone)
        val nextBtn = findViewById<View>(R.id.btn_registered_input_phone_next)
        // The button follows the enabled flag that the phone field reports on each change: full
        // opacity when enabled, half opacity when not.
        mPhoneEditText.setOnPhoneTextChangedListener { _, isEnabled ->
            nextBtn.isEnabled = isEnabled
            nextBtn.alpha = if (isEnabled) 1f else 0.5f
        }
        // Setting the text, even an empty one, tells the listener, which sets the button.
        mPhoneEditText.setText(intent.extras?.getString(parameter_phone) ?: "")
        // The extras are read again when the button is clicked, and the number comes from
        // phoneText, so any edits made after the prefill are what gets sent.
        nextBtn.setOnClickListener {
            SoftKeyboardUtil.hideSoftKeyboard(this, mPhoneEditText)
            RegisteredInputCaptchaActivity.startActivity(
                    this,
                    intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false,
                    mPhoneEditText.phoneText,
                    intent.extras?.getParcelable(parameter_wx_info_bean)
            )
        }
    }
}
