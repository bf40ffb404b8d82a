/*
 * Checks and encodes pay-password input from the view, then sends either a new-password or an
 * update request through PaySettingModel. Validation failures go to showError. Success goes to
 * onPaySettingPwdSuccess. The member ID is read from the current login on every call.
 */
package com.torlemex.user.ui.setting.pay.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.utils.PayPasswordUtils

class PaySettingPresenter : BasePresenter<PaySettingContract.View, PaySettingModel>(), PaySettingContract.Presenter {

    override fun createModel(): PaySettingModel = PaySettingModel()

    override fun httpNewPassword() {
        // memberId is -1 when no user is logged in, and the request is then dropped with no
        // message.
        if (memberId == -1) {
            return
        }
        mView?.let { view ->
            val idCard = view.getIdCard()
            val phone = view.getPhone()
            val smsCode = view.getSmsCode()
            val payPwd = view.getNewPayPwd()
            // Conversion runs before validation, so input that is later rejected is still
            // converted.
            val strPayPwd = PayPasswordUtils.convert(payPwd)
            // Branches are checked in order and only the first failure is shown. For example, with
            // an empty ID card and an empty phone, only the ID-card message appears. A 6-character
            // password whose conversion comes back empty is reported as an encryption failure.
            when {
                idCard.isEmpty() -> mView?.showError("身份证号未填写")
                phone.isEmpty() -> mView?.showError("电话号码错误")
                smsCode.isEmpty() -> mView?.showError("验证码错误")
                payPwd.length != 6 -> mView?.showError("请输入正确的支付密码")
                strPayPwd.isEmpty() -> mView?.showError("支付密码加密失败，请联系客服")
                else -> {
                    // If mModel or the request is null, nothing is sent and no message appears.
                    mModel?.newPassword(memberId, idCard, phone, smsCode, strPayPwd)?.httpResult(mView, mModel) {
                        mView?.onPaySettingPwdSuccess()
                    }
                }
            }
        }
    }

    override fun httpUpdatePassword() {
        if (memberId == -1) {
            return
        }
        mView?.let { view ->
            val oldPayPwd = view.getOldPayPwd() // 旧支付密码
            val newPayPwd = view.getNewPayPwd() // 新支付密码
            // The old and new passwords go through different PayPasswordUtils routines, and both
            // results must be non-empty before the request is sent.
            val oldStrPayPwd = PayPasswordUtils.convertMD5(oldPayPwd)   // 加密旧支付密码
            val newStrPayPwd = PayPasswordUtils.convert(newPayPwd)      // 加密新支付密码
            when {
                oldPayPwd.length != 6 -> mView?.showError("原支付密码错误")
                newPayPwd.length != 6 -> mView?.showError("请输入正确的支付密码")
                oldStrPayPwd.isEmpty() || newStrPayPwd.isEmpty() -> mView?.showError("支付密码加密失败，请联系客服")
                else -> {
                    mModel?.updatePassword(memberId, oldStrPayPwd, newStrPayPwd)?.httpResult(mView, mModel) {
                        mView?.onPaySettingPwdSuccess()
                    }
                }
            }
        }
    }

    /**
     * This is computed on each read, so it follows whichever user is logged in at the time.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1
}
