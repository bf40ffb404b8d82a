/*
 * Drives the phone-number login screen and the WeChat login that can start from it. On creation it
 * clears any earlier session: IM, customer service, token, cached users, fingerprint flags and the
 * selected city. Typing a phone and pressing next asks CheckPhonePresenter whether it is known; a
 * known phone goes to captcha entry and an unknown one to a registration prompt. The WeChat path
 * runs as a chain: auth event, then WxInfoPresenter, then WxLoginPresenter, then IM login, then
 * UserInfoPresenter, then customer-service user info, then jumpUser. The base class owns
 * WxInfoPresenter, and the other three presenters are attached in afterLayout and detached in
 * onDestroy.
 */
package com.torlemex.app.user.login

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.torlemex.app.user.R
import com.torlemex.app.user.im.UserPreferences
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.ui.ToolbarNavigationView
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoBean
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.common.api.mvp.contract.CheckPhoneContract
import com.torlemex.common.api.mvp.contract.WxInfoContract
import com.torlemex.common.api.mvp.contract.WxLoginContract
import com.torlemex.common.api.mvp.presenter.CheckPhonePresenter
import com.torlemex.common.api.mvp.presenter.WxInfoPresenter
import com.torlemex.common.api.mvp.presenter.WxLoginPresenter
import com.torlemex.common.dialogs.CommonDialog
import com.torlemex.common.event.MemberLoginStateEvent
import com.torlemex.common.event.WxAuthSuccess
import com.torlemex.common.utils.UMUtils
import com.torlemex.common.utils.WXUtil
import com.torlemex.common.utils.location.UserSelectLaLongInstance
import com.torlemex.common.view.PhoneEditText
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

/**
 * 输入手机号界面
 */
@Route(path = "/app/activity/loginInputPhone")
class LoginInputPhoneActivity : BaseMvpActivity<WxInfoContract.View, WxInfoPresenter>(), WxInfoContract.View, WxLoginContract.View, UserInfoContract.View, CheckPhoneContract.View {

    /**
     * Read once from the launching intent, and false when there are no extras or no key. When
     * true, success and back both route to the main user screen. The flag is also forwarded to the
     * captcha and registration screens.
     */
    private val isJumpRefreshToken: Boolean by lazy {
        intent.extras?.getBoolean(is_jump_refresh_token, false) ?: false
    }

    /**
     * Assigned in createLater, so it is null before that; every reader falls back to an empty
     * phone.
     */
    private var mPhoneEditText: PhoneEditText? = null

    /**
     * create WeChat Login Presenter
     * */
    private var mWxLoginPresenter: WxLoginPresenter? = null

    /**
     * create UserInfo Presenter
     * */
    var mUserInfoPresenter: UserInfoPresenter? = null

    /**
     * create CheckPhone Presenter
     * */
    private var mCheckPhonePresenter: CheckPhonePresenter? = null

    /**
     * translucent status bar over the header image
     * */
    @SuppressLint("CutPasteId")
    override fun setStatusBarColor() {
        val mImageViewWx: View = findViewById(R.id.bg_loading_wechat)
        StatusBarUtil.setTranslucentForImageView(this, 0, mImageViewWx)
    }

    /**
     * The returned WxInfoPresenter becomes the base class's mPresenter. The other three are only
     * created here and get their view in afterLayout.
     */
    override fun createPresenter(): WxInfoPresenter {
        mWxLoginPresenter = WxLoginPresenter()
        mUserInfoPresenter = UserInfoPresenter()
        mCheckPhonePresenter = CheckPhonePresenter()
        return WxInfoPresenter()
    }

    /**
     * after ActivityLayout To Do Something
     * */
    override fun afterLayout() {
        super.afterLayout()
        // This runs after super so the views exist before these presenters can call back into this
        // activity.
        mWxLoginPresenter?.attachView(this)
        mUserInfoPresenter?.attachView(this)
        mCheckPhonePresenter?.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling each presenter after detaching makes later `?.` calls, such as posted requests,
        // do nothing.
        mWxLoginPresenter?.detachView()
        mWxLoginPresenter = null

        mUserInfoPresenter?.detachView()
        mUserInfoPresenter = null

        mCheckPhonePresenter?.detachView()
        mCheckPhonePresenter = null
    }

    /**
     * init event or view
     * */
    override fun createLater() {
        // Announces the login state with true before anything is cleared; jumpUser later posts the
        // event with its default argument.
        EventBus.getDefault().post(MemberLoginStateEvent(true))
        val toolbarNavigationView = findViewById<ToolbarNavigationView>(R.id.toolbar_login_input_phone)
        setToolbarNavigationTitle(toolbarNavigationView)
        //清除之前的登录信息
        NimUIKit.logout()
        Unicorn.logout()
        // The delegated property writes through to preferences, so assigning "" clears the stored
        // token and the log prints that empty value.
        var token: String by PreferenceUtils("token", "")
        token = ""
        LoginResultHelp.saveResultUser(null)
        UserInfoResultHelp.saveResultUser(null)
        // Both fingerprint flags go back to false, so neither fingerprint login nor fingerprint
        // payment stays enabled for the next account.
        SPUtils.getInstance("FingerprintCache").put("user_fingerprint_cache_is_login", false)
        SPUtils.getInstance("FingerprintCache").put("user_fingerprint_cache_is_pay", false)
        LogUtils.aTag("LoginInputPhone", "清除token【$token】")
        // createUserSelect can return null, and then nothing is reset; an existing selection gets
        // zero coordinates and empty names.
        val userSelectLa = UserSelectLaLongInstance.createUserSelect()
        if (userSelectLa != null) {
            userSelectLa.cityLatitude = 0.00
            userSelectLa.cityLongitude = 0.00
            userSelectLa.cityAddress = ""
            userSelectLa.cityName = ""
        }
        // This must be set before initEvent and setupDefault, because their listeners and
        // hideSoftKeyboard use it.
        mPhoneEditText = findViewById(R.id.et_login_input_phone)
        initEvent()
        setupDefault()
        UMUtils.postUmCustomEvent(this, "Land")
    }

    private fun setupDefault() {
        // The next button starts disabled and is only enabled by the phone text listener set in
        // initEvent.
        findViewById<View>(R.id.ll_view_login_bottom_operate_switch_phone).visibility = View.GONE
        findViewById<View>(R.id.ll_view_login_bottom_operate_we_chat_login).visibility = View.VISIBLE
        setBtnEnabled(false)
    }

    /**
     * getWxInfo success
     * */
    override fun onGetWxInfoSuccess(bean: WxInfoBean?) {
        // A null WeChat info bean ends the chain silently.
        if (bean != null) {
            requestLogin(bean)
        }
    }

    /**
     * do requestLogin Request
     * */
    private fun requestLogin(bean: WxInfoBean) {
        // A WeChat account without a memberId or a phone is treated as unregistered and goes to
        // registration carrying the WeChat info. Otherwise it logs in by openId.
        if (bean.memberId == null || bean.phone == null) {
            RegisteredInputPhoneActivity.startActivity(this, isJumpRefreshToken, null, bean)
        } else {
            // Posting onto the root view queues the request after the current callback on the UI
            // thread. A missing push registration id is sent as "0" and a missing openId as "".
            findViewById<ConstraintLayout>(R.id.cl_login_input_phone_root)?.post {
                mWxLoginPresenter?.httpWxLogin(bean.openId ?: "", RegistrationUtil.instance()?.getPushRegistration(this) ?: "0")
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onWxBindingSuccess() {
    }

    /**
     * loginWx use send loginIm
     * */
    override fun onWxLoginSuccess() {
        // loginIm reads the user saved by LoginResultHelp, which must already hold the WeChat
        // login result.
        loginIm()
    }

    /**
     * loginUser Success
     * */
    override fun onGetUserInfoSuccess(bean: UserInfoBean?) {
        // A null bean stops the chain here, and no customer-service login follows.
        if (bean != null) {
            loginYsf(bean)
        }
    }

    /**
     * userStatistics Success
     * */
    @SuppressLint("MissingSuperCall")
    override fun onGetUserInfoStatisticsSuccess(bean: UserInfoStatisticsBean?) {
    }

    /**
     * check phone
     * */
    override fun onCheckPhoneSuccess(data: Int) {
        // The phone is read when the answer arrives, not when next was pressed.
        val phone = (mPhoneEditText?.phoneText ?: "")
        // 1 opens captcha entry; any other value shows a dialog whose right button opens
        // registration with this phone.
        if (data == 1) {
            LoginInputCaptchaActivity.startActivity(this, isJumpRefreshToken, phone)
        } else {
            val listener = object : CommonDialog.Companion.OnCommonDialogListener {
                override fun onClickLeft(dialog: CommonDialog) {
                    dialog.dismiss()
                }

                override fun onClickRight(dialog: CommonDialog) {
                    RegisteredInputPhoneActivity.startActivity(this@LoginInputPhoneActivity, isJumpRefreshToken, phone)
                    dialog.dismiss()
                }
            }
            CommonDialog.show(
                supportFragmentManager,
                listener,
                getAlertMessage(),
                leftLabel = "取消",
                rightLabel = "去注册"
            )
        }
    }

    /**
     * 登录云信IM
     */
    private fun loginIm() {
        val userBean = LoginResultHelp.getUser()
        // Nothing happens without a saved user that has a non-empty imToken: no loading and no
        // callback.
        if (userBean != null && (userBean.imToken ?: "").isNotEmpty()) {
            // Loading is shown here and hidden only by the customer-service result or by a failure
            // callback. The IM account is derived from the user's phone through IMHelp.
            findViewById<ConstraintLayout>(R.id.cl_login_input_phone_root).post {
                showLoading()
            }
            // 云信只提供消息通道，并不包含用户资料逻辑。开发者需要在管理后台或通过服务器接口将用户帐号和token同步到云信
            // 登录
            NimUIKit.login(LoginInfo(IMHelp.getMemberAccount(userBean.phone), userBean.imToken
                    ?: "", IMHelp.getImAppKey()), imRequestCallback)
        }
    }

    /**
     * 云信登录的回调
     */
    private val imRequestCallback: RequestCallback<LoginInfo> by lazy {
        // This object is shared: ysfRequestCallback reuses onFailed for its own failures.
        object : RequestCallback<LoginInfo> {
            override fun onSuccess(data: LoginInfo?) {
                // A null result skips saving the account but still fetches user info, and loginYsf
                // then reads whatever account IMHelp holds.
                if (data != null) {
                    //设置用户im的accid
                    IMHelp.setAccount(data.account)
                    LoginResultHelp.saveImLoginInfo(data)
                    //更新消息提醒配置
                    updateImNotificationConfig()
                }
                findViewById<ConstraintLayout>(R.id.cl_login_input_phone_root).post {
                    mUserInfoPresenter?.httpGetUserInfo(false)
                }
            }

            override fun onFailed(code: Int) {
                hideLoading()
                // Clearing the saved user means a login that stopped half way is not kept.
                LoginResultHelp.saveResultUser(null)
                // IM codes 302 and 404 get the wrong account or password text; every other code
                // gets the generic failure text.
                if (code == 302 || code == 404) {
                    showError("帐号或密码错误")
                } else {
                    showError("登录失败")
                }
                LogUtils.e("登录失败---${code}")

            }

            override fun onException(exception: Throwable?) {
                hideLoading()
                // An exception clears the saved user the same way as a failure.
                LoginResultHelp.saveResultUser(null)
                showError("无效输入")
                LogUtils.e(exception)

            }
        }
    }

    /**
     * 登录云讯客服系统
     *
     * @param userInfoBean
     */
    private fun loginYsf(userInfoBean: UserInfoBean) {
        // A null or empty nickName falls back to realName. For example, nickName "" or null and
        // realName "Li" gives "Li".
        val name: String = if (userInfoBean.nickName.isNullOrEmpty()) {
            userInfoBean.realName ?: ""
        } else {
            userInfoBean.nickName ?: ""
        }
        val user = YSFUserInfo()
        // This account is the one stored by the IM success callback.
        user.userId = IMHelp.getAccount()
        user.data = YSFUserInfoHelp.getYsfUserInfoDataJsonArray(name, userInfoBean.phone
                ?: "")
        Unicorn.setUserInfo(user, ysfRequestCallback)
    }

    /**
     * 云讯的回调
     */
    private val ysfRequestCallback: com.qiyukf.unicorn.api.RequestCallback<Void> by lazy {
        object : com.qiyukf.unicorn.api.RequestCallback<Void> {
            override fun onSuccess(data: Void?) {
                // This is the only path that hides loading after a successful chain and then
                // finishes the activity.
                hideLoading()
                showMsg("登录成功")
                jumpUser()
            }

            override fun onFailed(code: Int) {
                // Failures reuse the IM failure handling, which hides loading, clears the user and
                // shows a message.
                imRequestCallback.onFailed(code)
            }

            override fun onException(exception: Throwable?) {
                // This maps to code 0, which follows onFailed into the IM handler and shows the
                // generic failure text.
                onFailed(0)
            }
        }
    }

    /**
     * init View
     * */
    private fun initEvent() {
        // The listener's boolean alone decides whether next is usable.
        mPhoneEditText?.setOnPhoneTextChangedListener { _, isEnabled ->
            setBtnEnabled(isEnabled)
        }
        findViewById<View>(R.id.btn_view_login_bottom_operate_registered_account).setOnClickListener {
            hideSoftKeyboard()
            RegisteredInputPhoneActivity.startActivity(this, isJumpRefreshToken)
        }

        // Next sends the current phone text, or "" if the field is missing, to the check request
        // answered by onCheckPhoneSuccess.
        findViewById<View>(R.id.btn_login_input_phone_next).setOnClickListener {
            hideSoftKeyboard()
            val phone = (mPhoneEditText?.phoneText ?: "")
            mCheckPhonePresenter?.httpCheckPhone(phone)
        }

        findViewById<View>(R.id.btn_view_login_bottom_operate_we_chat_login).setOnClickListener {
            hideSoftKeyboard()
            weChatLogin()
        }
    }

    /**
     * 微信登录
     * */
    private fun weChatLogin() {
        // onWxAuthEventSuccess only reacts to auth states ending in "/inputPhone", so this tag
        // ties the auth result to this screen.
        WXUtil.getInstance().weChatAuth(this, "inputPhone")
    }

    /**
     * 设置登录按钮是否可用
     */
    private fun setBtnEnabled(isEnabled: Boolean) {
        val btnView = findViewById<View>(R.id.btn_login_input_phone_next)
        val bgBtnLogin = findViewById<View>(R.id.bg_btn_login_input_phone_next)
        val tvLoginBtn = findViewById<AppCompatTextView>(R.id.tv_btn_login_input_phone_next)
        // Enabled means full opacity, a white rounded background and red text. Disabled means a
        // half-transparent button, a pink background at 0.3 alpha and white text.
        btnView.isEnabled = isEnabled
        if (isEnabled) {
            btnView.alpha = 1f
            bgBtnLogin.setBackgroundResource(R.drawable.bg_white_round_4dp)
            bgBtnLogin.alpha = 1f
            tvLoginBtn.setTextColor(ContextCompat.getColor(this, R.color.color_text_F14849))
        } else {
            btnView.alpha = 0.5f
            bgBtnLogin.setBackgroundColor(ContextCompat.getColor(this, R.color.color_FFD0D1))
            bgBtnLogin.alpha = 0.3f
            tvLoginBtn.setTextColor(ContextCompat.getColor(this, android.R.color.white))
        }
    }

    /**
     * hide key board
     * */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(this, mPhoneEditText)
    }

    /**
     * jump user
     * */
    fun jumpUser() {
        EventBus.getDefault().post(MemberLoginStateEvent())
        // With the flag set, the main screen opens with isGoHome true. The activity finishes in
        // both cases.
        if (isJumpRefreshToken) {
            ARouter.getInstance().build("/user/activity/main")
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .withBoolean("isGoHome", true)
                    .navigation(this)
        }
        finish()
    }

    /**
     * Any touch that reaches the activity hides the keyboard before normal handling.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

    override fun onBackPressed() {
        // With the flag set, back opens the main screen without isGoHome and skips super, so back
        // does not finish this activity.
        if (isJumpRefreshToken) {
            ARouter.getInstance().build("/user/activity/main")
                    .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                    .navigation(this)
        } else
            super.onBackPressed()
    }

    /**
     * 更新云信提醒配置
     */
    fun updateImNotificationConfig() {
        // 同步通知栏消息提醒配置
        val toggle = UserPreferences.getNotificationToggle()
        // Applies the notification switch stored in UserPreferences.
        NIMClient.toggleNotification(toggle)

        // 更新配置项
        var statusBarNotificationConfig: StatusBarNotificationConfig? = UserPreferences.getStatusConfig()
        // On first use there is no stored config, so the default from IMHelp is stored and
        // applied; later logins reuse the stored one.
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = IMHelp.getNotificationConfig()
            UserPreferences.setStatusConfig(statusBarNotificationConfig)
        }
        // 更新配置项
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig)
    }

    @Subscribe
    fun onWxAuthEventSuccess(b: WxAuthSuccess) {
        // Auth events for other states are ignored, and the WeChat code is passed to
        // WxInfoPresenter.
        if (b.state.endsWith("/inputPhone", ignoreCase = true))
            findViewById<ConstraintLayout>(R.id.cl_login_input_phone_root)?.post {
                mPresenter?.httpGetWxInfo(b.code)
            }
    }

    /**
     * Opts this activity into EventBus, which onWxAuthEventSuccess depends on.
     */
    override fun useEventBus(): Boolean = true

    /**
     * 提示是否注册的dialog消息内容
     * */
    private fun getAlertMessage() = "您还未注册过触摩，请前往注册或使用微信登录"

    override fun afterLayoutRes(): Int {
        return R.layout.activity_login_input_phone
    }

    companion object {
        /**
         * Key for the boolean extra that isJumpRefreshToken reads from the launching intent.
         */
        const val is_jump_refresh_token = "is_jump_refresh_token"
    }
}
