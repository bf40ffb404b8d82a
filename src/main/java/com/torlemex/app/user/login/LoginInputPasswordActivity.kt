/*
 * Runs the password step of phone login and the WeChat login path, then chains several SDK logins
 * before leaving the screen. A password or WeChat login success leads to loginIm, which logs into
 * NIM with the token held by LoginResultHelp. NIM success fetches user info, whose success sets
 * the Unicorn user info, and Unicorn success posts a login event and navigates away. A failure in
 * the NIM or Unicorn step clears the saved user and shows an error. The three extra presenters are
 * attached in afterLayout and detached and nulled in onDestroy, so calls through them are skipped
 * with ?. once they are gone.
 */
package com.torlemex.app.user.login

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.torlemex.app.user.R
import com.torlemex.app.user.im.UserPreferences
import com.torlemex.app.user.mvp.contract.LoginPasswordContract
import com.torlemex.app.user.mvp.presenter.LoginPasswordPresenter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.mvp.contract.WxInfoContract
import com.torlemex.common.api.mvp.contract.WxLoginContract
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
import com.jaeger.library.StatusBarUtil
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.qiyukf.unicorn.api.Unicorn
import com.qiyukf.unicorn.api.YSFUserInfo
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Route(path = "/app/activity/loginInputPassword")
class LoginInputPasswordActivity : BaseMvpActivity<LoginPasswordContract.View, LoginPasswordPresenter>(), LoginPasswordContract.View, UserInfoContract.View, WxInfoContract.View, WxLoginContract.View {

    companion object {
        private const val parameter_phone = "parameter_phone"
        const val is_jump_refresh_token = "is_jump_refresh_token"

        fun startActivity(context: Context, isJumpRefreshToken: Boolean, phone: String) {
            ARouter.getInstance().build("/app/activity/loginInputPassword")
                    .withString(parameter_phone, phone)
                    .withBoolean(is_jump_refresh_token, isJumpRefreshToken)
                    .navigation(context)
        }
    }

    /**
     * These three are created together with the main presenter but only attached to this view in
     * afterLayout, and they are set back to null in onDestroy.
     */
    private var mUserInfoPresenter: UserInfoPresenter? = null
    private var mWxLoginPresenter: WxLoginPresenter? = null
    private var mWxInfoPresenter: WxInfoPresenter? = null

    /**
     * Read once, on first access; a missing extras bundle or key gives false.
     */
    private val isJumpRefreshToken: Boolean by lazy {
        intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false
    }

    private lateinit var mPasswordEdit: RightButtonEditText
    /**
     * Stays "" when no phone extra is passed, which makes createLater call onBackPressed.
     */
    private var mPhone = ""

    override fun afterLayoutRes(): Int = R.layout.activity_login_input_password
    override fun useEventBus(): Boolean = true

    override fun createPresenter(): LoginPasswordPresenter {
        mUserInfoPresenter = UserInfoPresenter()
        mWxLoginPresenter = WxLoginPresenter()
        mWxInfoPresenter = WxInfoPresenter()
        return LoginPasswordPresenter()
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.layout_toolbar))
    }

    override fun afterLayout() {
        super.afterLayout()
        mUserInfoPresenter?.attachView(this)
        mWxLoginPresenter?.attachView(this)
        mWxInfoPresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null
        mWxLoginPresenter?.detachView()
        mWxLoginPresenter = null
        mWxInfoPresenter?.detachView()
        mWxInfoPresenter = null
    }

    override fun createLater() {
        setToolbarNavigationTitle(
                findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_password), backVisibility = true)
        intent.extras?.let {
            mPhone = it.getString(parameter_phone, "")
        }
        // Execution continues after this call, so the views below are still looked up and
        // initialised.
        if (mPhone.isEmpty()) {
            onBackPressed()
        }
        this.mPasswordEdit = findViewById(R.id.et_login_input_password)
        initEvent()
        setupDefault()
    }

    override fun getPhone(): String {
        return mPhone
    }

    override fun getPassword(): String {
        return mPasswordEdit.text.toString().trim()
    }

    /**
     * Falls back to "0" when the utility instance or the registration it returns is null.
     */
    override fun getRegistrationId(): String {
        return RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
    }

    override fun onLoginSuccess() {
        loginIm()
    }

    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        bean?.let {
            loginYsf(it)
        }
    }

    /**
     * A null bean is ignored. A missing memberId or phone sends the user to registration with the
     * WeChat info. Otherwise WeChat login runs with the openId, or "" if that is null.
     */
    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {
        bean?.let {
            if (bean.memberId == null || bean.phone == null) {
                RegisteredInputPhoneActivity.startActivity(this, isJumpRefreshToken, wxInfo = bean)
            } else {
                findViewById<ConstraintLayout>(R.id.cl_login_input_password_root)?.post {
                    mWxLoginPresenter?.httpWxLogin(bean.openId ?: "", getRegistrationId())
                }
            }
        }
    }

    override fun onWxBindingSuccess() {
        // 不关注这个绑定成功事件
    }

    /**
     * WeChat login success joins the same chain as password login.
     */
    override fun onWxLoginSuccess() {
        onLoginSuccess()
    }

    /**
     * Runs only when a stored user has a non-empty imToken; otherwise nothing happens here, with
     * no loading indicator and no error.
     */
    private fun loginIm() {
        LoginResultHelp.getUser()?.let { user ->
            if (!user.imToken.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.cl_login_input_password_root).post {
                    showLoading()
                }
                // The IM account is derived from the user's phone through IMHelp, paired with the
                // stored token and the app key.
                val loginInfo = LoginInfo(
                        IMHelp.getMemberAccount(user.phone),
                        user.imToken, IMHelp.getImAppKey())
                LogUtils.d("IM登录", "account=${loginInfo.account}",
                        "appKey=${loginInfo.appKey}")
                NimUIKit.login(loginInfo, imRequestCallback)
            }
        }
    }

    /**
     * Lazy, so one instance is shared. The Unicorn callback also forwards its failures to onFailed
     * here.
     */
    private val imRequestCallback: RequestCallback<LoginInfo> by lazy {
        object : RequestCallback<LoginInfo> {

            override fun onSuccess(loginInfo: LoginInfo?) {
                loginInfo?.apply {
                    IMHelp.setAccount(this.account)
                    // The login info is saved and the account is recorded before user info is
                    // requested; loginYsf later reads that account back through IMHelp.getAccount.
                    LoginResultHelp.saveImLoginInfo(this)
                    updateImNotificationConfig()
                }
                // Posted to the root view's queue so the presenter call runs on the UI thread.
                findViewById<ConstraintLayout>(R.id.cl_login_input_password_root).post {
                    mUserInfoPresenter?.httpGetUserInfo(false)
                }
            }

            override fun onFailed(code: Int) {
                hideLoading()
                // Clearing the saved user undoes the login state stored earlier in the chain.
                LoginResultHelp.saveResultUser(null)
                when (code) {
                    // Codes 302 and 404 show the wrong-account-or-password message; every other
                    // code, including ones forwarded from the Unicorn callback, shows the generic
                    // failure.
                    302, 404 -> showError("帐号或密码错误")
                    else -> showError("登录失败")
                }
                LogUtils.e("登录失败---$code")
            }

            override fun onException(exception: Throwable?) {
                hideLoading()
                LoginResultHelp.saveResultUser(null)
                showError("无效输入")
                LogUtils.e(exception)
            }

        }
    }

    private val ysfRequestCallback: com.qiyukf.unicorn.api.RequestCallback<Void> by lazy {
        object : com.qiyukf.unicorn.api.RequestCallback<Void> {

            override fun onSuccess(param: Void?) {
                // Only this success path hides the loading indicator that loginIm showed and then
                // leaves the screen.
                hideLoading()
                showMsg("登录成功")
                jumpUser()
            }

            override fun onFailed(code: Int) {
                imRequestCallback.onFailed(code)
            }

            override fun onException(exception: Throwable?) {
                // An exception is treated as code 0. That code reaches
                // imRequestCallback.onFailed(0), which clears the saved user and shows "登录失败".
                onFailed(0)
            }

        }
    }

    private fun loginYsf(userInfoBean: UserInfoBean) {
        // A null or empty nickname falls back to realName, which becomes "" below if it is null
        // too.
        val name = if (userInfoBean.nickName.isNullOrEmpty()) {
            userInfoBean.realName
        } else {
            userInfoBean.nickName
        }
        val ysfUserInfo = YSFUserInfo()
        // Uses the account stored by the NIM success callback, so this must run after NIM login.
        ysfUserInfo.userId = IMHelp.getAccount()
        ysfUserInfo.data = YSFUserInfoHelp.getYsfUserInfoDataJsonArray(
                name ?: "", userInfoBean.phone ?: "")
        Unicorn.setUserInfo(ysfUserInfo, ysfRequestCallback)
    }

    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
        // 不关注这个获取用户信息统计成功事件
    }

    private fun initEvent() {
        // Validates the raw text, while getPassword trims it. For example, "  abcd  " has length 8
        // and enables the button, but "abcd" is what gets sent.
        mPasswordEdit.setOnTextWatcherListener(textChanged = { text, _, _, _ ->
            setBtnEnabled(isPasswordLegitimacy(text?.toString() ?: ""))
        })
        findViewById<View>(R.id.btn_view_login_bottom_operate_registered_account).setOnClickListener {
            hideSoftKeyboard()
            RegisteredInputPhoneActivity.startActivity(this, isJumpRefreshToken)
        }
        findViewById<View>(R.id.btn_login_input_password_login).setOnClickListener {
            hideSoftKeyboard()
            UMUtils.postUmCustomEvent(this, "password")
            // The presenter reads the phone, password and registration id back through the getters
            // above.
            mPresenter?.httpLogin()
        }
        findViewById<View>(R.id.btn_view_login_bottom_operate_we_chat_login).setOnClickListener {
            hideSoftKeyboard()
            // The event handler below reacts only to states ending in "/inputPassword", compared
            // case-insensitively.
            WXUtil.getInstance().weChatAuth(this, "inputPassword")
        }
        findViewById<View>(R.id.btn_view_login_bottom_operate_switch_phone_login).setOnClickListener {
            hideSoftKeyboard()
            ARouter.getInstance().build("/app/activity/loginInputPhone").navigation(this)
        }
        findViewById<View>(R.id.tv_btn_login_input_password_use_sms_login).setOnClickListener {
            hideSoftKeyboard()
            // Only closes this screen; no navigation is started.
            finish()
        }
    }

    private fun setupDefault() {
        // The "+86 " country prefix is fixed and is not derived from the phone.
        findViewById<AppCompatTextView>(R.id.tv_login_input_password_phone).text = "+86 ${PhoneUtil.formatToSpace(mPhone)}"
        setUseSmsLoginText()
        // The button starts disabled until the text watcher sees a valid length.
        setBtnEnabled(false)
        findViewById<View>(R.id.ll_view_login_bottom_operate_we_chat_login).visibility = View.VISIBLE
    }

    private fun setUseSmsLoginText() {
        val useSmsLoginTv = findViewById<AppCompatTextView>(R.id.tv_btn_login_input_password_use_sms_login)
        val str1 = resources.getString(R.string.forget_password_label)
        val str2 = resources.getString(R.string.use_sms_login_label)
        val color = ContextCompat.getColor(this, android.R.color.white)
        val allStr = str1 + str2
        val spanString = SpannableString(allStr)
        val foregroundColorSpan = ForegroundColorSpan(color)
        // Only the second string is coloured. With a 5-character str1 and a 4-character str2, the
        // span covers indices 5 to 9.
        spanString.setSpan(foregroundColorSpan, str1.length, allStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        useSmsLoginTv.text = spanString
    }

    private fun setBtnEnabled(enabled: Boolean) {
        val loginBtn = findViewById<View>(R.id.btn_login_input_password_login)
        loginBtn.isEnabled = enabled
        // A disabled button is drawn at half opacity.
        loginBtn.alpha = (if (enabled) 1f else 0.5f)
    }

    /**
     * 判断密码是否合法
     * 仅做了长度限制
     */
    private fun isPasswordLegitimacy(password: String): Boolean {
        val len = password.length
        var ret = false
        // The bounds are inclusive: 5 characters give false, while 6 and 16 characters give true.
        if (len in 6..16) {
            ret = true
        }
        return ret
    }

    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mPasswordEdit)
    }

    /**
     * Receives only touches that no child view consumed, so taps on empty space dismiss the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    private fun jumpUser() {
        // The login event is posted in both branches before navigating.
        EventBus.getDefault().post(MemberLoginStateEvent())
        if (isJumpRefreshToken) {
            // With the refresh-token flag set, the user main screen opens with isGoHome true.
            ARouter.getInstance().build("/user/activity/main")
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .withBoolean("isGoHome", true)
                    .navigation(this)
        } else {
            // Otherwise the captcha and phone-login screens are closed, so finishing this one
            // returns past them.
            ActivityManage.getInstance().finishActivity(LoginInputCaptchaActivity::class.java)
            ActivityManage.getInstance().finishActivity(LoginInputPhoneActivity::class.java)
        }
        finish()
    }

    private fun updateImNotificationConfig() {
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle())
        // A stored config takes priority. On first use, the default from IMHelp is saved so later
        // logins reuse it.
        var statusConfig: StatusBarNotificationConfig? = UserPreferences.getStatusConfig()
        if (statusConfig == null) {
            statusConfig = IMHelp.getNotificationConfig()
            UserPreferences.setStatusConfig(statusConfig)
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusConfig)
    }

    /** 微信授权成功回调【event】 */
    @Subscribe
    fun onWxAuthEventSuccess(bean: WxAuthSuccess) {
        // Posted to the root view so the WeChat info request runs on the UI thread.
        if (bean.state.endsWith("/inputPassword", true)) {
            findViewById<ConstraintLayout>(R.id.cl_login_input_password_root)?.post {
                mWxInfoPresenter?.httpGetWxInfo(bean.code)
            }
        }
    }

}
