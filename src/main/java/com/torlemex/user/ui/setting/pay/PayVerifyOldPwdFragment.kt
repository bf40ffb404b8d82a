/*
 * Lets the user enter the current pay password to check it before changing it. When the input's
 * listener fires, it hides the keyboard and asks the presenter to check the old password. On
 * success it stores that password on the hosting PaySettingActivity and switches it to the
 * new-password step.
 */
package com.torlemex.user.ui.setting.pay

import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.torlemex.baselib.ui.BaseMvpFragment
import com.torlemex.baselib.utils.SoftKeyboardUtil
import com.torlemex.common.view.PayPasswordEditText
import com.torlemex.user.R
import com.torlemex.user.ui.setting.pay.mvp.PayVerifyContract
import com.torlemex.user.ui.setting.pay.mvp.PayVerifyPresenter

/**
 * 验证旧支付密码
 */
@Route(path = "/user/fragment/pay_setting_verify_old_pwd")
class PayVerifyOldPwdFragment : BaseMvpFragment<PayVerifyContract.View, PayVerifyPresenter>(),
    PayVerifyContract.View {

    override fun createPresenter(): PayVerifyPresenter = PayVerifyPresenter()

    override fun afterLayoutRes(): Int = R.layout.fragment_pay_verify_old_pwd

    /**
     * The input is looked up through the fragment's root view. If the view or the input is
     * missing, no listener is set and typing triggers nothing.
     */
    override fun createLater(view: View) {
        this.view?.findViewById<PayPasswordEditText>(R.id.et_pay_verify_old_pwd)
            ?.setOnPayPasswordEditListener {
                hideSoftKeyboard()
                mPresenter?.httpCheckOldPayPassword()
            }
    }

    /**
     * The input is read fresh and trimmed on every call, and an empty string comes back when the
     * view or its text is null.
     */
    override fun getOldPayPassword(): String = view?.findViewById<PayPasswordEditText>(R.id.et_pay_verify_old_pwd)?.text?.toString()?.trim() ?: ""

    override fun onCheckOldPayPasswordSuccess() {
        // This is a hard cast, so hosting the fragment in any other activity throws
        // ClassCastException here. The password is stored before switching, so it is already on
        // the activity when the new-password step is shown.
        val act = activity as PaySettingActivity
        act.oldPayPwd = getOldPayPassword()
        act.switchPaySettingNewPwd()
    }

    /**
     * This screen does no ID card or captcha checks, so these callbacks do nothing and the getters
     * below return empty strings.
     */
    override fun onCheckIdCardSuccess() {

    }

    override fun onCheckCaptchaSuccess() {

    }

    override fun getIdCard(): String = ""

    override fun getPhone(): String = ""

    override fun getCaptcha(): String = ""

    /**
     * 隐藏键盘
     */
    private fun hideSoftKeyboard() {
        SoftKeyboardUtil.hideSoftKeyboard(context, view?.findViewById<PayPasswordEditText>(R.id.et_pay_verify_old_pwd))
    }
}
