/*
 * Lets the user either set a first password or reset an existing one, and picks the mode when the
 * screen is created. Setting mode applies when the cached user has no password or the launch extra
 * asks for it; otherwise the old-password row and the forget button are shown. Text watchers turn
 * the save button on once the required fields are filled. The save click checks the input locally
 * and, only if it passes, asks the presenter for the matching request, which reads the fields back
 * through the contract getters. On success it posts a user-info update event and closes this
 * screen and the forget-password screen.
 */
package com.torlemex.user.ui.setting

import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.torlemex.baselib.manage.ActivityManage
import com.torlemex.baselib.ui.BaseMvpActivity
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.api.UserInfoResultHelp
import com.torlemex.user.R
import com.torlemex.user.bus.UpdateUserInfoEventSuccess
import com.torlemex.user.ui.setting.mvp.contract.SettingPasswordContract
import com.torlemex.user.ui.setting.mvp.presenter.SettingPasswordPresenter
import com.jaeger.library.StatusBarUtil
import kotlinx.android.synthetic.main.activity_setting_password.*
import org.greenrobot.eventbus.EventBus

/**
 * <pre>
 *     desc   : 设置或修改密码 Activity
 * </pre>
 */
@Route(path = "/user/activity/settingPassword")
class SettingPasswordAct : BaseMvpActivity<SettingPasswordContract.View, SettingPasswordPresenter>(), SettingPasswordContract.View {

    /**
     * Read once, on first use. If the extra is missing it falls back to false, so the mode then
     * depends only on whether the user already has a password.
     */
    private val _isSettingPwd: Boolean by lazy { intent.extras?.getBoolean(parameter_is_setting_password, false) ?: false }// 是否设置密码 true：设置  false：重置密码
    /**
     * The user is cached on first access. Every mode check below reads this snapshot, so a
     * password set elsewhere while the screen is open does not switch the mode.
     */
    private val _userInfo by lazy { UserInfoResultHelp.getUser() }

    override fun createPresenter(): SettingPasswordPresenter {
        return SettingPasswordPresenter()
    }

    override fun afterLayoutRes(): Int {
        return R.layout.activity_setting_password
    }

    override fun setStatusBarColor() {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, R.color.color_F9F9F9), 0)
        StatusBarUtil.setLightMode(this)
    }

    override fun createLater() {
        // This same condition is repeated in initEvent and setupDefault. All three copies must
        // stay identical, or the title, the visible fields and the submitted request will
        // disagree.
        val toolTitle = if (_userInfo?.password == null || _isSettingPwd) "设置密码" else "重置密码"
        setToolbarNavigationTitle(
            toolbar_setting_password, toolTitle,
            ContextCompat.getColor(this, R.color.color_text_333333),
            R.mipmap.iv_back_black,
            bgColor = ContextCompat.getColor(this, R.color.color_F9F9F9),
            bottomLineColor = ContextCompat.getColor(this, R.color.color_E1E1E1)
        )

        initEvent()
        setupDefault()
        // The button starts disabled because the text watchers only fire when the text changes.
        isSaveBtnEnabled(false)
    }

    companion object {
        // 携带的参数
        const val parameter_is_setting_password = "parameter_is_setting_password"// 是否设置密码 true：设置密码  false：重置密码
    }

    /** 获取手机号码 */
    override fun getPhone(): String = tv_setting_password_phone_number.text.toString().trim()
    /** 获取旧密码 */
    override fun getOldPassword(): String = et_setting_password_old.text.toString().trim()
    /** 获取提交的密码（确认密码） */
    override fun getPassword(): String = getVerifyPassword()
    /** 密码设置成功 */
    override fun onSettingPasswordSuccess() {
        showMsg("密码设置成功")
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())// 更新用户信息成功
        // The forget-password flow can be stacked above or below this screen. Every tracked
        // instance of both activities is closed, so none of them stays on the back stack.
        ActivityManage.getInstance().finishActivity(SettingForgetPasswordAct::class.java)
        ActivityManage.getInstance().finishActivity(SettingPasswordAct::class.java)
        finish()
    }
    /** 密码重置成功 */
    override fun onResetPasswordSuccess() {
        showMsg("密码重置成功")
        EventBus.getDefault().post(UpdateUserInfoEventSuccess())// 更新用户信息成功
        ActivityManage.getInstance().finishActivity(SettingForgetPasswordAct::class.java)
        ActivityManage.getInstance().finishActivity(SettingPasswordAct::class.java)
        finish()
    }

    /** 设置事件 */
    private fun initEvent() {
        btn_setting_password_save.setOnClickListener {
            hideSoftKeyboard()
            // Setting mode sends only the new password. Reset mode also needs the old one.
            if (_userInfo?.password == null || _isSettingPwd) {
                // 设置密码
                settingPassword()
            } else {
                // 重置密码
                resetPassword()
            }
        }
        btn_setting_password_forget.setOnClickListener {
            hideSoftKeyboard()
            ARouter.getInstance().build("/user/activity/settingForgetPassword").navigation(this)
        }
    }

    /** 设置默认 */
    private fun setupDefault() {
        // Hides the old-password row and the forget button in setting mode, which has no old
        // password to enter or recover.
        ll_setting_password_old.visibility = if (_userInfo?.password == null || _isSettingPwd) View.GONE else View.VISIBLE
        btn_setting_password_forget.visibility = if (_userInfo?.password == null || _isSettingPwd) View.GONE else View.VISIBLE
        // Fills the phone label from a fresh read of the user rather than the cached one. getPhone
        // later reads this label back.
        tv_setting_password_phone_number.text = UserInfoResultHelp.getUser()?.phone// 设置手机号码
        // Both of these watchers ignore the old-password field. In reset mode, editing the new or
        // verify field can therefore enable the button while the old field is empty, and
        // resetPassword catches that case.
        et_setting_password_new.setOnTextWatcherListener(textChanged = { _, _, _, _ ->
            isSaveBtnEnabled(getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty())
        })
        et_setting_password_verify.setOnTextWatcherListener(textChanged = { _, _, _, _ ->
            isSaveBtnEnabled(getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty())
        })
        // The stricter watcher on the old-password field is added only in reset mode.
        if (_userInfo?.password != null && !_isSettingPwd) {
            et_setting_password_old.setOnTextWatcherListener(textChanged = { _, _, _, _ ->
                isSaveBtnEnabled(getOldPassword().isNotEmpty() && getNewPassword().isNotEmpty() && getVerifyPassword().isNotEmpty())
            })
        }

    }

    /**
     * 修改填写密码事件 保存按钮状态
     */
    private fun isSaveBtnEnabled(isEnabled: Boolean) {
        // The button's background switches between the red and grey drawables along with its
        // enabled state.
        val resId = if (isEnabled) R.drawable.bg_f14849_round_5dp else R.drawable.bg_e1e1e1_round_5dp
        btn_setting_password_save.apply {
            this.isEnabled = isEnabled
            setBackgroundResource(resId)
        }
    }

    /**
     * 获取新密码
     */
    private fun getNewPassword(): String = et_setting_password_new.text.toString().trim()

    /**
     * 获取验证密码
     */
    private fun getVerifyPassword(): String = et_setting_password_verify.text.toString().trim()

    /** 设置密码 */
    private fun settingPassword() {
        // Both values are trimmed, so " abc " and "abc" match. "abc" and "abd" show the error and
        // send no request.
        if (getNewPassword() != getVerifyPassword()) {
            showError("两次输入的密码不匹配")
            return
        }

        /** 请求网路 */
        mPresenter?.httpSettingPassword()
    }

    /** 修改密码 */
    private fun resetPassword() {
        // A blank old password is rejected before the comparison check runs.
        if (getOldPassword().isEmpty()) {
            showError("请输入旧密码")
            return
        }
        if (getNewPassword() != getVerifyPassword()) {
            showError("两次输入的密码不匹配")
            return
        }

        /** 请求网路 */
        mPresenter?.httpResetPassword()
    }

    /** 隐藏软件盘 */
    private fun hideSoftKeyboard() {
        // Hides the keyboard for whichever of the three inputs currently has focus.
        SoftKeyboardUtil.hideSoftKeyboard(this, et_setting_password_old, et_setting_password_new, et_setting_password_verify)
    }

    /**
     * Touches that no child view consumes reach this method, so tapping an empty area hides the
     * keyboard.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        hideSoftKeyboard()
        return super.onTouchEvent(event)
    }

}
