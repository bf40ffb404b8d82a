/*
 * Checks a user's input for three pay-management verification steps and sends the valid input to
 * the model. The steps are the ID-card digits, the captcha and the old pay password. Each method
 * first needs a logged-in member and a view. It validates input length locally and shows an error
 * on failure. Otherwise it calls the matching model request through httpResult, which takes both
 * view and model, and reports success to the view through a step-specific callback.
 */
package com.torlemex.user.ui.setting.pay.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.utils.PayPasswordUtils

/**
 * 功能：支付管理验证 的Presenter
 */
class PayVerifyPresenter : BasePresenter<PayVerifyContract.View, PayVerifyModel>(), PayVerifyContract.Presenter {

    override fun createModel(): PayVerifyModel {
        return PayVerifyModel()
    }

    override fun httpCheckIdCard() {
        // A -1 from getMemberId means there is no logged-in user, and the method returns without
        // showing anything to the view.
        if (getMemberId() == -1) return

        mView?.let { view ->
            val idCard = view.getIdCard()
            if (idCard.length != 6) {
                mView?.showError("请正确输入身份证号后6位")
                return
            }

            // The member id is read again here rather than reused, so it reflects the login state
            // at request time.
            mModel?.checkIdCard(getMemberId(), idCard)?.httpResult(mView, mModel) {
                mView?.onCheckIdCardSuccess()
            }
        }
    }

    override fun httpCheckCaptcha() {
        if (getMemberId() == -1) return

        mView?.let { view ->
            val captcha = view.getCaptcha()
            if (captcha.length != 4) {
                mView?.showError("请输入正确的验证码")
                return
            }

            // The phone number is taken from the view without any local check; only the captcha
            // length of 4 is validated.
            mModel?.checkCaptcha(getMemberId(), view.getPhone(), captcha)?.httpResult(mView, mModel) {
                mView?.onCheckCaptchaSuccess()
            }
        }
    }

    override fun httpCheckOldPayPassword() {
        if (getMemberId() == -1) return

        mView?.let { view ->
            val oldPayPassword = view.getOldPayPassword()
            // The hash is computed before the length check, but an empty hash is only reported
            // when the length is exactly 6.
            val oldPayPasswordMd5 = PayPasswordUtils.convertMD5(oldPayPassword)
            if (oldPayPassword.length != 6) {
                mView?.showError("请正确输入支付密码")
                return
            } else if (oldPayPasswordMd5.isEmpty()) {
                mView?.showError("支付密码加密失败，请联系客服")
                return
            }

            // Only the hashed value is sent, never the raw password typed by the user.
            mModel?.checkOldPayPassword(getMemberId(), oldPayPasswordMd5)?.httpResult(mView, mModel) {
                mView?.onCheckOldPayPasswordSuccess()
            }
        }
    }

    private fun getMemberId(): Int {
        // A missing user or member id falls back to the -1 sentinel that every http method checks
        // first.
        return LoginResultHelp.getUser()?.memberId ?: -1
    }
}
