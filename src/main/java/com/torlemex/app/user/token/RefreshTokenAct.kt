/*
 * Screen shown when the account's login is no longer valid: it clears pending JPush notifications,
 * shows a warning text, and sends the user to the phone-login screen when the button or back is
 * pressed. It can also re-login by fingerprint. A successful scan calls the presenter's
 * httpRefreshToken, and the presenter pulls getToken and getRegistrationId from this view. The
 * reply comes back in onRefreshTokenSuccess, which stores the new token on code 200 and otherwise
 * routes to login. The activity finishes at the end of that callback.
 */
package com.torlemex.app.user.token

import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.SPUtils
import com.torlemex.app.user.R
import com.torlemex.app.user.token.mvp.contract.RefreshTokenContract
import com.torlemex.app.user.token.mvp.presenter.RefreshTokenPresenter
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.baselib.push.RegistrationUtil
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.baselib.utils.StatusBarUtil
import com.torlemex.common.dialogs.FingerprintIdentifyDialogFragment
import com.hailong.biometricprompt.fingerprint.FingerprintCallback
import kotlinx.android.synthetic.main.activity_refresh_token.*

@Route(path = "/app/activity/refreshToken")
class RefreshTokenAct :
    BaseMvpActivity<RefreshTokenContract.View, RefreshTokenPresenter>(),
    RefreshTokenContract.View {

    // Becomes true only when the refresh reply has code 200.
    private var isHttpSuccess = false

    // SPUtils store named "FingerprintCache", read for the flag that decides whether fingerprint
    // re-login is offered.
    private val _spUtil by lazy { SPUtils.getInstance("FingerprintCache") }

    // Delegated to PreferenceUtils under key "token" with default "". It is read by getToken for
    // the refresh request and overwritten with the returned token on success.
    private var _token by PreferenceUtils("token", "")

    override fun createPresenter(): RefreshTokenPresenter {
        return RefreshTokenPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_refresh_token
    }

    override fun createLater() {
        JPushInterface.clearAllNotifications(this)
        initEvent()
        val defaultNickname = "你的悦动账号在其他设备上登录。如果这不是你的操作，你的悦动密码已经泄露。请尽快登录悦动修改登录密码。或电话客服" +
                resources.getString(R.string.customer_service_phone) +
                "冻结悦动。"
        // A missing extras bundle or missing "content" key falls back to the default text.
        val content = intent.extras?.getString("content", defaultNickname) ?: defaultNickname
        // An empty string passed as "content" also falls back to the default text.
        tv_refresh_token_content.text = if (content.isEmpty()) defaultNickname else content
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setTranslucentForImageView(this, 0, null)
        StatusBarUtil.setLightMode(this)
    }

    private fun initEvent() {
        btn_refresh_token_log_back_in.setOnClickListener { onBackPressed() }
    }

    // Back always leaves through the login screen rather than the default back behaviour.
    override fun onBackPressed() {
        clearLoginCacheUser()
    }

    override fun onRefreshTokenSuccess(result: HttpResult<String>?) {
        // A null result is treated like pressing back and routes to login.
        if (result == null) onBackPressed()
        result?.also {
            when (it.code) {
                200 -> {
                    isHttpSuccess = true
                    // A 200 reply with null data stores "" as the token.
                    _token = it.data ?: ""
                }
                else -> {
                    showError("重新登录失败")
                    clearLoginCacheUser()
                }
            }
        }
        // Runs on every branch, including after the login navigation above.
        finish()
    }

    private fun refreshTokenUser() {
        // SPUtils getBoolean returns false for a missing key, so without a cached flag this goes
        // straight to login.
        val isFingerprint = _spUtil.getBoolean("user_fingerprint_cache_is_login")
        if (isFingerprint) startFingerprint() else clearLoginCacheUser()
    }

    private fun clearLoginCacheUser() {
        jumpLogin()
    }

    private fun jumpLogin() {
        // Passes is_jump_refresh_token = true to the login screen and uses a fade transition.
        ARouter.getInstance().build("/app/activity/loginInputPhone")
            .withTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            .withBoolean("is_jump_refresh_token", true)
            .navigation(this@RefreshTokenAct)
        // Finishing after navigating keeps this screen off the back stack.
        finish()
    }

    /**
     * 开启指纹验证
     */
    private fun startFingerprint() {
        // On dialog success the presenter sends the refresh request; on failure the error is only
        // printed.
        FingerprintIdentifyDialogFragment.show(
            supportFragmentManager
        ) { success, errorStr ->
            if (success) {
                mPresenter?.httpRefreshToken()
            } else {
                println("errorStr = $errorStr")
            }
        }
    }

    // Success triggers the same refresh request as the dialog, each failure case shows a toast,
    // and cancel does nothing.
    private val mFingerprintCallback = object : FingerprintCallback {
        override fun onFailed() {
            showToast(this@RefreshTokenAct, "指纹识别失败")
        }

        override fun onSucceeded() {
            mPresenter?.httpRefreshToken()
        }

        override fun onUsepwd() {
            showToast(this@RefreshTokenAct, "您的设备不支持指纹识别")
        }

        override fun onNoneEnrolled() {
            showToast(this@RefreshTokenAct, "您还未添加指纹")
        }

        override fun onHwUnavailable() {
            showToast(this@RefreshTokenAct, "您的设备不支持指纹识别")
        }

        override fun onCancel() {

        }

    }

    override fun getToken(): String = _token

    // Falls back to "0" when RegistrationUtil has no instance or returns no registration.
    override fun getRegistrationId(): String =
        RegistrationUtil.instance()?.getPushRegistration(this) ?: "0"
}
