/*
 * Runs the forgot-password screen for the stored user. The screen shows the user's phone number
 * and requests a FIND_PASSWORD captcha for it, and the get-captcha button counts down for sixty
 * seconds while it is disabled. Submitting a non-empty captcha calls httpLogin on the main
 * presenter. A successful login fetches the user info, and that success opens the set-password
 * route. Two extra presenters, for the captcha and the user info, are created with the main one
 * here, attached after layout and detached and cleared in onDestroy.
 */
package com.torlemex.user.ui.setting

import android.os.CountDownTimer
import android.os.Handler
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.user.R
import com.torlemex.user.api.UserInfoStatisticsBean
import com.torlemex.user.mvp.contract.UserInfoContract
import com.torlemex.user.mvp.presenter.UserInfoPresenter
import com.torlemex.user.ui.setting.mvp.contract.SettingForgetPasswordContract
import com.torlemex.user.ui.setting.mvp.presenter.SettingForgetPasswordPresenter
import com.jaeger.library.StatusBarUtil
import com.torlemex.baselib.ui.BaseMvpActivity

/**
 * 忘记密码
 */
@Route(path = "/user/activity/settingForgetPassword")
class SettingForgetPasswordAct : BaseMvpActivity<SettingForgetPasswordContract.View, SettingForgetPasswordPresenter>(),
        SettingForgetPasswordContract.View, GetCaptchaContract.View, UserInfoContract.View {

    /**
     * A countdown of sixty thousand milliseconds ticking every thousand gives about sixty visible
     * seconds on the captcha button.
     */
    companion object {
        private const val millisInFuture = 60000L
        private const val countDownInterval = 1000L
    }

    /**
     * The two secondary presenters are built here so afterLayout can attach them. Only the
     * returned presenter is managed by the base class.
     */
    override fun createPresenter(): SettingForgetPasswordPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        return SettingForgetPasswordPresenter()
    }

    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null

        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null

        // onFinish is called before cancel so the button is reset to its enabled label as the
        // timer is dropped.
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_setting_forget_password) ,"忘记密码",ContextCompat.getColor(this,R.color.color_text_333333),R.mipmap.iv_back_black,false,false,ContextCompat.getColor(this,R.color.color_F9F9F9),false,ContextCompat.getColor(this,R.color.color_E1E1E1),null)
        // The number shown here is later read back by getPhone, so the captcha request uses this
        // displayed text.
        findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone_number).text=userInfo?.phone
        setGetCaptchaEnabled(true, 0)
        initEvent()
    }

    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mTimeDownTimer: CountDownTimer? = null
    private val userInfo: UserInfoBean? by lazy { UserInfoResultHelp.getUser() }

    override fun afterLayoutRes() = R.layout.activity_setting_forget_password

    override fun getCaptchaType(): String = "FIND_PASSWORD"

    /**
     * The phone number comes from the label and not from userInfo, so it matches exactly what the
     * user sees.
     */
    override fun getPhone(): String =
        findViewById<AppCompatTextView>(R.id.tv_setting_forget_password_phone_number).text.toString().trim()

    override fun getCaptcha(): String =
        findViewById<RightButtonEditText>(R.id.et_setting_forget_password_captcha).text.toString().trim()

    /**
     * Falls back to "0" when there is no RegistrationUtil instance or no registration is returned.
     */
    override fun getRegistrationId(): String =
        RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"

    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        // The countdown starts only once the server accepts the request. A failed request leaves
        // the button enabled.
        mTimeDownTimer?.start()
    }

    override fun onLoginSuccess() {
        // Posting to the Handler runs the user-info request on a later pass of the current
        // thread's looper, after this callback has returned.
        Handler().post {
            mUserInfoPresenter?.httpGetUserInfo(true)
        }
    }

    /**
     * The fetched bean is not used. Success alone leads to the set-password screen, opened with
     * the setting flag set to true.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        ARouter.getInstance().build("/user/activity/settingPassword")
                .withBoolean("parameter_is_setting_password", true)
                .navigation(this)
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
    }

    private fun initEvent() {
        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_submit).setOnClickListener {
            // An empty captcha is rejected before any request. The captcha is checked after trim,
            // so whitespace alone counts as empty.
            if (getCaptcha().isEmpty()) {
                showError("请输入验证码")
            } else {
                mPresenter?.httpLogin()
            }
        }
        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }
    }

    private fun startCountdown() {
        // The timer is built once and reused on later taps. start() on an existing CountDownTimer
        // begins a fresh sixty-second run.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    setGetCaptchaEnabled(true, 0)
                }

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }
            }
        }
        mGetCaptchaPresenter?.httpGetCaptcha()
        UMUtils.postUmCustomEvent(this, "Obtain1")
    }

    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0) {
        findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).isEnabled = enabled
        if (enabled){
            findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).text = resources.getString(R.string.get_captcha_label)
        } else {
            // Integer division drops the fraction. For example, 59400 ms left shows "59s", and 900
            // ms shows "0s".
            findViewById<AppCompatTextView>(R.id.btn_setting_forget_password_captcha_get).text = (millisUntilFinished / 1000).toInt().toString() + "s"
        }
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, findViewById<RightButtonEditText>(R.id.et_setting_forget_password_captcha))
    }

    /**
     * An Activity receives only touches that no view consumed, so tapping empty space hides the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }
}
