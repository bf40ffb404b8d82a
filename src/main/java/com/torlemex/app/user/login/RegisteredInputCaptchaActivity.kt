/*
 * Runs the registration step that checks an SMS verification code and then signs the new member
 * in. On opening, it requests a code and counts down 60 seconds on the resend button. Once the
 * code is entered, the registration presenter reads the phone number, code, push id and WeChat
 * fields back from this view. A successful registration leads to an IM login with the saved token,
 * then a user-info fetch, then the customer-service user profile, and finally closing the login
 * screens or routing to the main page. The two extra presenters are built in createPresenter,
 * attached in afterLayout and detached in onDestroy.
 */
package com.torlemex.app.user.login

import android.content.Context
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.app.user.R
import com.torlemex.app.user.im.UserPreferences
import com.torlemex.app.user.mvp.contract.RegisteredContract
import com.torlemex.app.user.mvp.presenter.RegisteredPresenter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.app.BaseApplication
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import com.torlemex.common.api.mvp.presenter.GetCaptchaPresenter
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.utils.PhoneUtil
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.view.CaptchaEditText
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
import com.netease.nimlib.sdk.auth.LoginInfo
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.greenrobot.eventbus.EventBus

/**
 * 校验验证码
 */
@Route(path = "/app/activity/registeredInputCaptcha")
class RegisteredInputCaptchaActivity : BaseMvpActivity<RegisteredContract.View, RegisteredPresenter>(), RegisteredContract.View, GetCaptchaContract.View, UserInfoContract.View {

    /**
     * Intent extra keys used by startActivity and read back through the lazy properties, plus the
     * countdown timings.
     */
    companion object {

        private const val parameter_phone = "parameter_phone"
        private const val is_jump_refresh_token = "is_jump_refresh_token"
        private const val parameter_wx_info_bean = "parameter_wx_info_bean"

        /**
         * wxInfoBean may be null, in which case every getWx method returns an empty string.
         */
        fun startActivity(context: Context, isJumpRefreshToken: Boolean, phone: String, wxInfoBean: WxInfoBean?) {
            ARouter.getInstance()
                    .build("/app/activity/registeredInputCaptcha")
                    .withString(parameter_phone, phone)
                    .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                    .withParcelable(parameter_wx_info_bean, wxInfoBean)
                    .navigation(context)
        }

        //倒计时
        private const val countDownInterval = 1000L
        /**
         * With a 1000 ms interval, onTick fires about once per second, so the button counts down
         * from roughly 59s.
         */
        private const val millisInFuture = 60000L

    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_registered_input_captcha
    }

    /**
     * Falls back to false when extras are missing; this value picks the navigation branch in
     * jumpUser.
     */
    private val isJumpRefreshToken: Boolean by lazy {
        intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false
    }

    private val wxInfoBean: WxInfoBean? by lazy {
        intent.extras?.getParcelable<WxInfoBean>(parameter_wx_info_bean)
    }

    private lateinit var mCaptchaEditText: CaptchaEditText
    private lateinit var mGetCaptchaBtn: AppCompatTextView
    /**
     * These presenters are nullable because onDestroy clears them; later calls go through ?. and
     * are skipped after that.
     */
    private var mGetCaptchaPresenter: GetCaptchaPresenter? = null
    internal var mUserInfoPresenter: UserInfoPresenter? = null
    /**
     * Stays null until the first startCountdown call; the same timer object is reused for every
     * later resend.
     */
    private var mTimeDownTimer: CountDownTimer? = null
    private var mPhone: String = ""

    /**
     * Built once and reused whenever the button is enabled. Only the second label gets the white
     * span: if the first label has 5 characters and the second has 4, characters 5 to 9 are
     * colored.
     */
    private val mBtnGetCaptchaSpannableString: SpannableString by lazy {
        val notReceiveCaptchaLabel = resources.getString(R.string.not_receive_captcha_label)
        val reacquireCaptchaLabel = resources.getString(R.string.reacquire_captcha_label)
        val associatedColor = ContextCompat.getColor(this, android.R.color.white)

        val s: SpannableString = SpannableString(notReceiveCaptchaLabel + reacquireCaptchaLabel)
        s.setSpan(ForegroundColorSpan(associatedColor), notReceiveCaptchaLabel.length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        s
    }


    override fun onDestroy() {
        super.onDestroy()
        // Presenters are released before the timer is reset, so presenter callbacks that arrive
        // late find null references.
        mGetCaptchaPresenter?.detachView()
        mGetCaptchaPresenter = null
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        mTimeDownTimer?.apply {
            onFinish() //一键结束倒计时，这样才会有 倒计时结束后效果
            cancel()
        }
        mTimeDownTimer = null
    }

    /**
     * The two secondary presenters are created here and attached to this view only in afterLayout.
     */
    override fun createPresenter(): RegisteredPresenter {
        mGetCaptchaPresenter = GetCaptchaPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        return RegisteredPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.v_custom_status_bar))
    }

    override fun afterLayout() {
        super.afterLayout()

        mGetCaptchaPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
    }

    override fun createLater() {
        findViewById<ToolbarNavigationView>(R.id.toolbar_registered_input_captcha).also {
            setToolbarNavigationTitle(it, backVisibility = true)
        }
        // The phone falls back to its current value and then to an empty string. When it is empty,
        // onBackPressed is called, but the rest of this method still runs.
        mPhone = intent.extras?.getString(parameter_phone, mPhone) ?: ""
        if (mPhone.isEmpty()) {
            onBackPressed()
        }

        mCaptchaEditText = findViewById(R.id.captcha_et_registered_input_captcha)
        mGetCaptchaBtn = findViewById(R.id.btn_registered_input_captcha_get)

        initEvent()
        setupDefault()
        // Posting to the button's queue defers the first code request until after createLater
        // returns, so a code is requested automatically when the screen opens.
        mGetCaptchaBtn.post { startCountdown() }
    }

    override fun getPhone(): String {
        return mPhone
    }

    /**
     * Fixed type value that is handed to any presenter asking this view for a code type.
     */
    override fun getCaptchaType(): String {
        return "REGISTER"
    }

    override fun getCaptcha(): String {
        return mCaptchaEditText.text.toString().trim()
    }

    /**
     * Returns "0" when RegistrationUtil.instance() is null or getPushRegistration yields null.
     */
    override fun getRegistrationId(): String {
        val registrationUtil = RegistrationUtil.instance()
        return registrationUtil?.let {
            it.getPushRegistration(this)
        } ?: "0"
    }

    override fun getWxOpenId(): String {
        return wxInfoBean?.openId ?: ""
    }

    override fun getWxName(): String {
        return wxInfoBean?.wxName ?: ""
    }

    override fun getWxUnionId(): String {
        return wxInfoBean?.unionId ?: ""
    }

    override fun getWxHeadImgUrl(): String {
        return wxInfoBean?.headImgUrl ?: ""
    }

    /**
     * A successful registration only chains into the IM login; everything after that is driven by
     * the callbacks.
     */
    override fun onRegisteredSuccess() {
        loginIm()
    }

    /**
     * Clears the typed code after any error so the user re-enters it; IM and customer-service
     * failures reach this method too.
     */
    override fun showError(error: String) {
        super.showError(error)
        mCaptchaEditText.setText("")
    }

    /**
     * The countdown starts only here, so a failed code request leaves the button enabled for
     * another try.
     */
    override fun onGetCaptchaSuccess() {
        showMsg("短信已发送至您的手机，请注意查收")
        mTimeDownTimer?.start()
    }

    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        bean?.let { loginYsf(it) }
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {}

    /**
     * On success it stores the IM account, syncs notification settings, then requests user info.
     * On failure it clears the saved login result and shows a message.
     */
    private val imRequestCallback: RequestCallback<LoginInfo> by lazy {
        object : RequestCallback<LoginInfo> {
            override fun onSuccess(param: LoginInfo?) {
                param?.let {
                    IMHelp.setAccount(it.account) //保存IM账号信息
                    LoginResultHelp.saveImLoginInfo(it)
                    //登录成功，刷新状态栏消息通知设置
                    updateImNotificationConfig()
                }

                // Posting to the root view runs the user-info request on the UI thread after the
                // SDK callback returns.
                findViewById<ConstraintLayout>(R.id.cl_registered_input_captcha_root).post {
                    mUserInfoPresenter?.httpGetUserInfo(false)
                }
            }

            override fun onFailed(code: Int) {
                hideLoading()
                LoginResultHelp.saveResultUser(null)
                when (code) {
                    // Codes 302 and 404 share one message; any other code gets the generic failure
                    // text.
                    302, 404 -> showError("帐号或密码错误")
                    else -> showError("登录失败")
                }

                LogUtils.e("登录失败---" + code)
            }

            override fun onException(exception: Throwable?) {
                hideLoading()
                LoginResultHelp.saveResultUser(null)
                showError("无效输入")
                LogUtils.e(exception)
            }
        }
    }

    /**
     * Proceeds only when the saved user has a non-empty imToken; otherwise no loading indicator
     * appears and nothing further happens.
     */
    private fun loginIm() {
        LoginResultHelp.user?.let {
            if (!it.imToken.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_registered_input_captcha_root).post {
                    showLoading()
                }
                // The IM account name is derived from the user's phone through
                // IMHelp.getMemberAccount.
                NimUIKit.login(LoginInfo(IMHelp.getMemberAccount(it.phone), it.imToken, IMHelp.getImAppKey()), imRequestCallback)
            }
        }
    }

    private fun loginYsf(bean: UserInfoBean) {
        // A null or empty nickname falls back to realName.
        val userName = bean.nickName?.run { if (isEmpty()) bean.realName else bean.nickName } ?: bean.realName ?: ""
        val ysfUserInfo = YSFUserInfo()
        // Uses the account saved in imRequestCallback.onSuccess, so this relies on the IM login
        // having succeeded first.
        ysfUserInfo.userId = IMHelp.getAccount()
        ysfUserInfo.data = YSFUserInfoHelp.getYsfUserInfoDataJsonArray(userName, bean.phone ?: "")
        Unicorn.setUserInfo(ysfUserInfo, ysfRequestCallback)
    }

    /**
     * Success ends the whole login chain. A failure reuses the IM failure handling, and an
     * exception passes code 0, which lands in the generic failure message.
     */
    private val ysfRequestCallback: com.qiyukf.unicorn.api.RequestCallback<Void> by lazy {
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
     * A completed code entry submits the registration, and the button asks for a fresh code.
     */
    private fun initEvent() {
        mCaptchaEditText.setOnCaptchaEditListener {
            hideSoftKeyboard()
            mPresenter?.httpRegistered()
        }

        mGetCaptchaBtn.setOnClickListener {
            hideSoftKeyboard()
            startCountdown()
        }
    }

    private fun setupDefault() {
        findViewById<AppCompatTextView>(R.id.tv_registered_input_captcha_phone).apply {
            text = "+86 ${PhoneUtil.formatToSpace(mPhone)}"
        }

        setGetCaptchaEnabled(true)
    }

    /**
     * Despite its name, this method only creates the timer if needed, sends the code request and
     * logs an analytics event; the timer itself starts in onGetCaptchaSuccess.
     */
    private fun startCountdown() {
        if (mTimeDownTimer == null) {
            mTimeDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                override fun onFinish() {
                    setGetCaptchaEnabled(true) //是否可用状态
                }

                override fun onTick(millisUntilFinished: Long) {
                    setGetCaptchaEnabled(false, millisUntilFinished)
                }
            }
        }

        mGetCaptchaPresenter?.httpGetCaptcha()

        UMUtils.postUmCustomEvent(this, "Obtain1")
    }

    /**
     * The seconds use integer division: 42500 ms remaining shows as 42.
     */
    private fun setGetCaptchaEnabled(enabled: Boolean = false, millisUntilFinished: Long = 0L) {
        mGetCaptchaBtn.isEnabled = enabled
        if (enabled) {
            mGetCaptchaBtn.text = mBtnGetCaptchaSpannableString
        } else {
            mGetCaptchaBtn.text = "${(millisUntilFinished / 1000).toInt()}s后可重新获取"
        }
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mCaptchaEditText)
    }

    /**
     * Touches that no child view consumes dismiss the keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    /**
     * Posts the login-state event. It then either routes to the main page with isGoHome set, or
     * finishes the four login and registration activities held by ActivityManage. In both cases it
     * finishes this screen.
     */
    internal fun jumpUser() {
        (application as? BaseApplication)?.channelBuriedPoint(3)

        EventBus.getDefault().post(MemberLoginStateEvent())
        if (isJumpRefreshToken) {
            ARouter.getInstance().build("/user/activity/main").withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .withBoolean("isGoHome", true)
                    .navigation(this)
        } else {
            ActivityManage.getInstance().finishActivity(RegisteredInputPhoneActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputPasswordActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputCaptchaActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputPhoneActivity::class.java)
        }
        finish()
    }

    /**
     * When no status-bar config has been saved yet, the IMHelp default is stored so that later
     * calls reuse it.
     */
    internal fun updateImNotificationConfig() {
        // 同步通知栏消息打开状态
        val notificationToggle = UserPreferences.getNotificationToggle()
        NIMClient.toggleNotification(notificationToggle)
        // 更新配置项
        var statusBarNotificationConfig = UserPreferences.getStatusConfig()
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = IMHelp.getNotificationConfig()
            UserPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        // 更新开发者预设的状态栏通知
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
    }

}
