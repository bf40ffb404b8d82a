/*
 * Manages two fingerprint switches, one for login and one for payment, and stores their on/off
 * state as booleans in the "FingerprintCache" preferences. Turning a switch off writes false at
 * once. Turning it on records the tapped switch in switchType and opens a fingerprint dialog, and
 * only a successful scan marks the switch selected and stores true. On start, setupDefault
 * restores both switches from the stored values.
 */
package com.torlemex.user.ui.setting

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.ui.BaseActivity
import com.torlemex.common.dialogs.FingerprintIdentifyDialogFragment
import com.torlemex.user.R
import com.hailong.biometricprompt.fingerprint.FingerprintCallback
import com.jaeger.library.StatusBarUtil

import kotlinx.android.synthetic.main.activity_setting_fingerprint_manage.*

@Route(path = "/user/activity/settingFingerprintManage")
class FingerprintManageAct : BaseActivity() {

    /**
     *  ----------------------------------------------------------------------------------------------------------------------------
     * @des 初始化SP
     *
     */
    private val spUtil: SPUtils by lazy { SPUtils.getInstance("FingerprintCache") }

    /**
     *  ----------------------------------------------------------------------------------------------------------------------------
     * @des 1. 登陆
     * @des 2. 支付
     *
     */
    private var switchType = -1

    /**
     *  ----------------------------------------------------------------------------------------------------------------------------
     * @des 指纹识别监听
     *
     */
    private val mFingerprintCallback = object : FingerprintCallback {
        /**
         * 失败
         */
        override fun onFailed() {
            // Failure only shows a toast, and neither switch nor stored value changes.
            showToast("指纹识别失败")
        }

        /**
         * 成功
         */
        override fun onSucceeded() {
            // switchType picks the switch this success applies to: 1 is login and 2 is payment.
            // The initial -1 matches neither branch, so nothing changes.
            when (switchType) {
                1 -> {
                    iv_setting_fingerprint_manage_login_switch.isSelected = true
                    spUtil.put("user_fingerprint_cache_is_login", true)
                }
                2 -> {
                    iv_setting_fingerprint_manage_pay_switch.isSelected = true
                    spUtil.put("user_fingerprint_cache_is_pay", true)
                }
            }
        }

        /**
         * 密码方式
         */
        override fun onUsepwd() {
            // Shows the same unsupported-device message as the hardware-unavailable case.
            showToast("您的设备不支持指纹识别")
        }

        /**
         * 没有录入指纹
         */
        override fun onNoneEnrolled() {
            showToast("您还未添加指纹")
        }

        /**
         * 硬件不可用
         */
        override fun onHwUnavailable() {
            showToast("您的设备不支持指纹识别")
        }

        /**
         * 取消识别
         */
        override fun onCancel() {

        }
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_setting_fingerprint_manage
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.bg_app_color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    // Restores the saved switch states before attaching the listeners, so the first tap sees the
    // stored selection.
    override fun afterLayout() {
        //设置toolbar
        setToolbarNavigationTitle(toolbar_setting_fingerprint_manage, "指纹管理", ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black, bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9), bottomLineVisibility = false)

        //设置默认选项
        setupDefault()

        //设置监听
        iv_setting_fingerprint_manage_login_switch.setOnClickListener {
            // switchType must be set before startFingerprint, because the success callback reads
            // it to choose which switch to turn on. For example, tapping the payment switch after
            // the login one leaves switchType at 2.
            switchType = 1
            if (!it.isSelected) startFingerprint()
            else {
                // Turning a switch off needs no fingerprint, so its state and stored value are
                // cleared immediately.
                it.isSelected = false
                spUtil.put("user_fingerprint_cache_is_login", false)
            }
        }
        iv_setting_fingerprint_manage_pay_switch.setOnClickListener {
            // Same pattern as the login switch, keyed to the payment preference.
            switchType = 2
            if (!it.isSelected) startFingerprint()
            else {
                it.isSelected = false
                spUtil.put("user_fingerprint_cache_is_pay", false)
            }
        }
    }

    /**
     *  ----------------------------------------------------------------------------------------------------------------------------
     * @des 设置默认值
     *
     */
    private fun setupDefault() {
        //初始化默认选项
        val loginBoolean = spUtil.getBoolean("user_fingerprint_cache_is_login")
        val payBoolean = spUtil.getBoolean("user_fingerprint_cache_is_pay")
        // getBoolean without a default returns false for a key that was never written, so both
        // switches start off on first use.
        iv_setting_fingerprint_manage_login_switch.isSelected = loginBoolean
        iv_setting_fingerprint_manage_pay_switch.isSelected = payBoolean
    }

    /**
     *  ----------------------------------------------------------------------------------------------------------------------------
     * @des 指纹识别
     *
     */
    private fun startFingerprint() {
        //调系统的验证指纹dialog
        FingerprintIdentifyDialogFragment.show(supportFragmentManager) { isSuccess, errorStr ->
            if (isSuccess) {
                // On success, the switch recorded in switchType is turned on and saved. On
                // failure, only the error text is printed, and the switch stays off with nothing
                // stored.
                when (switchType) {
                    1 -> {
                        iv_setting_fingerprint_manage_login_switch.isSelected = true
                        spUtil.put("user_fingerprint_cache_is_login", true)
                    }
                    2 -> {
                        iv_setting_fingerprint_manage_pay_switch.isSelected = true
                        spUtil.put("user_fingerprint_cache_is_pay", true)
                    }
                }
            } else println("errorStr = $errorStr")
        }
    }
}
