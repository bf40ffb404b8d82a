/*
 * Runs the SMS-code login screen for a phone number passed in the launch extras, and also offers a
 * WeChat login path. The main presenter handles code login. Four more presenters, created in
 * createPresenter and attached in afterLayout, send the code, fetch user info, fetch WeChat info
 * and do WeChat login; each reports back through the View methods this activity implements. Code
 * login and WeChat login both end in onLoginSuccess, which starts NIM login. That callback fetches
 * user info, the user info signs in to Unicorn, and only Unicorn success calls jumpUser. A failure
 * at the IM or customer-service step clears the saved user and shows an error.
 */
package com.torlemex.app.user.login

import android.content.Context
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.user.R
import com.torlemex.app.user.im.UserPreferences
import com.torlemex.app.user.mvp.contract.LoginCaptchaContract
import com.torlemex.app.user.mvp.presenter.LoginCaptchaPresenter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.contract.WxInfoContract
import com.torlemex.common.api.mvp.contract.WxLoginContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.api.mvp.presenter.WxInfoPresenter
import com.torlemex.common.api.mvp.presenter.WxLoginPresenter
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.event.WxAuthSuccess
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.WXUtil
import com.torlemex.common.view.RightButtonEditText
import com.torlemex.im.IMHelp
import com.torlemex.im.api.NimUIKit
import com.torlemex.im.ysf.YSFUserInfoHelp
import com.torlemex.user.api.UserInfoStatisticsBean
import com.torlemex.user.mvp.contract.UserInfoContract
import com.torlemex.user.mvp.presenter.UserInfoPresenter
import com.blankj.utilcode.util.LogUtils
import com.jaeger.library.StatusBarUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 登录:输入验证码
 */
@Route(path = "/app/activity/loginInputCaptcha")
class LoginInputCaptchaActivity : BaseMvpActivity<LoginCaptchaContract.View, LoginCaptchaPresenter>(), LoginCaptchaContract.View, GetCaptchaContract.View, UserInfoContract.View, WxInfoContract.View, WxLoginContract.View {
    companion object {
        private const val parameter_phone = "parameter_phone"
        private const val is_jump_refresh_token = "is_jump_refresh_token"
        /**
         * The extra keys used here must match the ones read back by isJumpRefreshToken and
         * setupDefault.
         */
        fun startActivity(context: Context, isJumpRefreshToken: Boolean, phone: String) {
            ARouter.getInstance().build("/app/activity/loginInputCaptcha")
                    .withString(parameter_phone, phone)
                    .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                    .navigation(context)
        }

        /**
         * A 60 s countdown with 1 s ticks; the label shows whole seconds, so 42_700 ms left gives
         * 42_700 / 1000 = 42 and the text "42s".
         */
        private const val millisInFuture = 60 * 1000L
        private const val countDownInterval = 1000L
    }
    /**
     * 获取验证码
     */
    private lateinit var mGetCaptchaBtn: AppCompatTextView
    private lateinit var mCaptchaEdit: RightButtonEditText
    //** 获取验证码 */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    /**
     * 用户信息
     */
    var mUserInfoPresenter: UserInfoPresenter? = null
    /**
     * 微信登录
     */
    private var mWxLoginPresenter: WxLoginPresenter? = null
    /**
     * 微信信息
     */
    private var mWxInfoPresenter: WxInfoPresenter? = null

    /**
     * 倒计时
     */
    private var mTimeDownTimer: CountDownTimer? = null

    /**
     * Gives false when the extras or the key are missing. jumpUser uses it to choose its exit, and
     * it is passed on to the register and password screens.
     */
    private val isJumpRefreshToken by lazy {
        intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false
    }

    /**
     * Filled from the extras in setupDefault and returned by getPhone.
     */
    private var mPhone = ""

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.fl_content))
    }

    /**
     * Creating the secondary presenters here is a side effect that afterLayout and onDestroy rely
     * on; every later call goes through ?. so it does nothing once they are nulled.
     */
    override fun createPresenter(): LoginCaptchaPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        mWxLoginPresenter = WxLoginPresenter()
        mWxInfoPresenter = WxInfoPresenter()
        return LoginCaptchaPresenter()

    }

    /**
     * Attaches the secondary presenters so their callbacks reach this activity's View methods.
     */
    override fun afterLayout() {
        super.afterLayout()
        mGetCaptchaPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
        mWxLoginPresenter?.attachView(this)
        mWxInfoPresenter?.attachView(this)
    }

    override fun afterLayoutRes() = R.layout.activity_login_input_captcha
    override fun useEventBus() = true
    /**
     * These getters belong to the View contracts given to the presenters; the code type is fixed
     * to "LOGIN".
     */
    override fun getPhone() = mPhone
    override fun getCaptchaType() = "LOGIN"

    override fun getCaptcha() = mCaptchaEdit.text.toString().trim()
    /**
     * Falls back to "0" when RegistrationUtil has no instance or returns null.
     */
    override fun getRegistrationId(): String {
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    /**
     * Listeners are installed before setupDefault sets the initial enabled states of the code and
     * login buttons.
     */
    override fun createLater() {
        setToolbarNavigationTitle(findViewById(R.id.toolbar_login_input_captcha), bgTransparent = true)
        mGetCaptchaBtn = findViewById(R.id.btn_login_input_captcha_get)
        mCaptchaEdit = findViewById(R.id.et_login_input_captcha)
        // 初始化控件监听事件
        initEvent()
        // 初始化界面
        setupDefault()

    }

    /**
     * Code login and WeChat login (via onWxLoginSuccess) both reach this point, which only starts
     * the IM login chain.
     */
    override fun onLoginSuccess() {
        loginIm()
    }

    /**
     * The timer starts only after the server confirms sending, so after a failed request the
     * button stays enabled.
     */
    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        mTimeDownTimer?.start()
    }

    /**
     * onFinish is called by hand before cancel so the code button returns to its enabled label,
     * then the timer is dropped.
     */
    override fun onDestroy() {
        super.onDestroy()
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null

        mWxLoginPresenter?.detachView()
        mWxLoginPresenter = null
        mWxInfoPresenter?.detachView()
        mWxInfoPresenter = null
        mTimeDownTimer?.onFinish()
        mTimeDownTimer?.cancel()
        mTimeDownTimer = null
    }

    /**
     * Goes on only when the stored user has a non-empty imToken; otherwise no loading is shown and
     * the chain stops here. The NIM account is derived from the user's phone.
     */
    private fun loginIm() {
        LoginResultHelp.getUser()?.apply {
            if (!imToken.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_login_input_captcha_root).post { showLoading() }
                val loginInfo = LoginInfo(IMHelp.getMemberAccount(phone), imToken, IMHelp.imAppKey)
                NimUIKit.login(loginInfo, imRequestCallback)
            }
        }
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {

    }

    /**
     * A null bean ends the chain without navigating.
     */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        bean?.let {
            loginYsf(it)
        }
    }

    /**
     * WeChat info missing memberId or phone sends the user to registration carrying the info.
     * Otherwise WeChat login is posted with the openId ("" when null) and the push registration
     * id.
     */
    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {
        bean?.let {
            if (it.memberId == null || it.phone == null) {
                RegisteredInputPhoneActivity.startActivity(this, isJumpRefreshToken, wxInfo = it)
            } else {
                findViewById<ConstraintLayout?>(R.id.cl_login_input_captcha_root)?.apply {
                    post {
                        mWxLoginPresenter?.httpWxLogin(it.openId ?: "", getRegistrationId())
                    }
                }
            }
        }
    }

    override fun onWxBindingSuccess() {

    }

    override fun onWxLoginSuccess() {
        onLoginSuccess()
    }

    //云视服登录 到此已經登陸成功
    private fun loginYsf(userInfo: UserInfoBean) {
        // IMHelp.account is set in imRequestCallback.onSuccess, so this must run after IM login
        // has succeeded.
        val userId: String = IMHelp.account
        val nickName: String? = userInfo.nickName
        // A null or empty nickName falls back to realName, and a null realName gives "".
        val memberName: String = if (nickName.isNullOrEmpty()) userInfo.realName ?: "" else userInfo.nickName ?: ""
        val ysfUserInfo = YSFUserInfo()
        ysfUserInfo.userId = userId
        // A null phone is sent as "".
        ysfUserInfo.data = YSFUserInfoHelp.getYsfUserInfoDataJsonArray(memberName, userInfo.phone
                ?: "");
        // The result arrives in ysfRequestCallback, whose success ends the login.
        Unicorn.setUserInfo(ysfUserInfo, ysfRequestCallback);
    }

    private fun initEvent() {
        //输入监听器
        mCaptchaEdit.setOnTextWatcherListener(textChanged = { s, _, _, _ ->
            //设置登录按钮可用
            setBtnEnabled(isCaptchaLegitimacy((s ?: "").toString()))
        })
        // Opens registration without WeChat info; this screen stays open.
        findViewById<View>(R.id.btn_view_login_bottom_operate_registered_account).setOnClickListener {
            hideSoftKeyboard()
            RegisteredInputPhoneActivity.startActivity(this, isJumpRefreshToken)
        }
        //获取验证码
        mGetCaptchaBtn.setOnClickListener {
            hideSoftKeyboard()
            // Each click sends a new code request; the button is disabled only by the timer ticks
            // that follow a successful send.
            startCountdown()
        }
        //登录按钮
        findViewById<View>(R.id.btn_login_input_captcha_login).setOnClickListener {
            hideSoftKeyboard()
            UMUtils.postUmCustomEvent(this, "Code")
            // Starts code login; its success arrives in onLoginSuccess.
            mPresenter?.httpLogin()
        }
        findViewById<View>(R.id.btn_view_login_bottom_operate_we_chat_login).setOnClickListener {
            hideSoftKeyboard()
            // The state "inputCaptcha" is what onWxAuthEventSuccess matches, so auth results
            // started from other screens are ignored here.
            WXUtil.getInstance().weChatAuth(this, "inputCaptcha")
        }


        findViewById<View>(R.id.btn_view_login_bottom_operate_switch_phone_login).setOnClickListener {
            hideSoftKeyboard()
            // Opens phone input without finishing this activity.
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        }

        findViewById<View>(R.id.tv_btn_login_input_captcha_password_login).setOnClickListener {
            hideSoftKeyboard()
            // Hands the current phone over so the password screen starts with the same number.
            LoginInputPasswordActivity.startActivity(this, isJumpRefreshToken, getPhone())
        }

    }

    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.tv_login_input_captcha_phone).apply {
            //获取入参手机号
            val extras = intent.extras
            extras?.let {
                mPhone = it.getString(parameter_phone, "")
                // onBackPressed does not return from this block, so the label is still set, to
                // "+86 " plus the formatted empty phone.
                if (mPhone.isEmpty()) {
                    onBackPressed()
                }
                text = "+86 " + PhoneUtil.formatToSpace(mPhone)
            }
        }
        //设置验证码可点击
        setGetCaptchaEnabled(true)
        //设置登录不可用
        setBtnEnabled(false)
        // Shows the WeChat login entry in the bottom area.
        findViewById<View>(R.id.ll_view_login_bottom_operate_we_chat_login).visibility = View.VISIBLE

    }

    /**
     * 获取验证码
     */
    private fun startCountdown() {
        // The timer is built once and reused, so later clicks restart the same 60 s countdown.
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }

                override fun onFinish() {
                    setGetCaptchaEnabled(true)
                }
            }
        }
        mGetCaptchaPresenter?.httpGetCaptcha()
        // Sends the analytics event "Obtain2" on every click, whatever the request result.
        UMUtils.postUmCustomEvent(this, "Obtain2")
    }

    /**
     * 设置验证码是否可点击
     */
    private fun setGetCaptchaEnabled(isEnabled: Boolean = false, millisUntilFinished: Long = 0) {
        mGetCaptchaBtn.isEnabled = isEnabled
        if (isEnabled) {
            mGetCaptchaBtn.text = resources.getString(R.string.get_captcha_label)
            mGetCaptchaBtn.alpha = 1.0f
        } else {
            mGetCaptchaBtn.text = "${(millisUntilFinished / 1000).toInt()}s"
            mGetCaptchaBtn.alpha = 0.7f
        }
    }

    /**
     * The disabled login button is dimmed to half opacity.
     */
    private fun setBtnEnabled(isEnabled: Boolean) {
        findViewById<View>(R.id.btn_login_input_captcha_login).apply {
            this.isEnabled = isEnabled
            alpha = if (isEnabled) 1.0f else 0.5f
        }
    }

    /**
     * Any non-empty text counts as valid; no fixed code length is checked, and the check runs on
     * the untrimmed watcher text.
     */
    private fun isCaptchaLegitimacy(mobileCaptcha: String): Boolean {
        return mobileCaptcha.length > 0
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEdit)
    }

    /**
     * Touches that no child view consumes reach here and hide the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        this.hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * Failures hand off to imRequestCallback.onFailed, so a customer-service failure also clears
     * the saved user. An exception is passed on as code 0 and shows the general failure message.
     */
    private val ysfRequestCallback by lazy {
        object : com.qiyukf.unicorn.api.RequestCallback<Void> {
            override fun onSuccess(param: Void?) {
                hideLoading()
                showMsg("登录成功")
                jumpUser()
            }

            override fun onFailed(code: Int) {
                imRequestCallback.onFailed(code)
            }

            override fun onException(exception: Throwable?) {
                onFailed(0)
            }
        }
    }

    /**
     * On success it stores the NIM account and login info and applies notification settings, then
     * posts the user info request that leads to loginYsf.
     */
    private val imRequestCallback by lazy {
        object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                param?.apply {
                    IMHelp.account = account
                    LoginResultHelp.saveImLoginInfo(this)
                    //更新通知栏配置
                    updateImNotificationConfig()
                }

                findViewById<ConstraintLayout>(R.id.cl_login_input_captcha_root).post {
                    mUserInfoPresenter?.httpGetUserInfo(false)
                }

            }

            /**
             * Clears the saved user so a failed IM login leaves no half-logged-in state.
             */
            override fun onFailed(code: Int) {
                hideLoading()
                LoginResultHelp.saveResultUser(null)
                // Codes 302 and 404 show the wrong-account message; any other code shows the
                // general failure.
                if (code == 302 || code == 404) {
                    showError("帐号或密码错误")
                } else {
                    showError("登录失败")
                }
                LogUtils.e("登录失败---$code")
            }

            /**
             * Treated like a failure: hides loading, clears the saved user and shows an input
             * error.
             */
            override fun onException(exception: Throwable?) {
                hideLoading()
                LoginResultHelp.saveResultUser(null)
                showError("无效输入")
                LogUtils.e(exception)

            }
        }
    }

    /**
     * Posts the login-state event first. With the refresh flag it opens the user main screen with
     * isGoHome=true and a fade; otherwise it closes LoginInputPhoneActivity. In both cases it
     * finishes itself.
     */
    internal fun jumpUser() {
        //推送登录状态成功
        EventBus.getDefault().post(MemberLoginStateEvent())
        if (isJumpRefreshToken) {
            ARouter.getInstance().build("/user/activity/main").withTransition(android.R.anim.fade_in, android.R.anim.fade_out).withBoolean("isGoHome", true).navigation(this)
        } else {
            ActivityManage.getInstance().finishActivity(LoginInputPhoneActivity::class.java)
        }
        finish()
    }

    /**
     * 更新通知栏配置
     */
    internal fun updateImNotificationConfig() {
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle())
        var statusBarNotificationConfig: StatusBarNotificationConfig? = UserPreferences.getStatusConfig()
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = IMHelp.getNotificationConfig()
            UserPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * Only received because useEventBus returns true. Acts only on auth states ending in
     * "/inputCaptcha", ignoring case, and posts the WeChat info request on the root view.
     */
    @Subscribe
    fun onWxAuthEventSuccess(b: WxAuthSuccess) {
        if (b.state.endsWith("/inputCaptcha", true)) {
            findViewById<ConstraintLayout?>(R.id.cl_login_input_captcha_root)?.apply {
                post {
                    mWxInfoPresenter?.httpGetWxInfo(b.code)
                }
            }
        }
    }

}
