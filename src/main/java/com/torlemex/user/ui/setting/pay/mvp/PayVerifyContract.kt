/*
 * Declares the MVP contract for the checks done before changing the pay password: ID card, SMS
 * captcha and old pay password. For each check the model has a request returning an observable
 * HTTP result, and the view has a getter for its input and a success callback. A view may serve
 * only some checks and return empty values for the rest, as the old-password fragment does.
 */
package com.torlemex.user.ui.setting.pay.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface PayVerifyContract {

    interface Model : BaseContract.Model {
        /**
         * 验证身份证
         */
        fun checkIdCard(memberId: Int, idCard: String) : Observable<HttpResult<Any?>>?

        /**
         * 验证验证码
         */
        fun checkCaptcha(memberId: Int, phone: String, captcha: String) : Observable<HttpResult<Any?>>?

        /**
         * 验证旧支付密码
         */
        fun checkOldPayPassword(memberId: Int, oldPayPwd: String) : Observable<HttpResult<Any?>>?
    }

    interface View : BaseContract.View {
        /**
         * 获取身份证号
         */
        fun getIdCard() : String

        /**
         * 获取手机号
         */
        fun getPhone() : String

        /**
         * 获取验证码
         */
        fun getCaptcha() : String

        /**
         * 获取旧支付密码
         */
        fun getOldPayPassword() : String

        /**
         * 验证旧支付密码成功
         */
        fun onCheckOldPayPasswordSuccess()

        /**
         * 验证身份证成功
         */
        fun onCheckIdCardSuccess()

        /**
         * 验证验证码成功
         */
        fun onCheckCaptchaSuccess()
    }

    /**
     * Each request method pairs with the View callback of the same check, such as
     * httpCheckOldPayPassword with onCheckOldPayPasswordSuccess.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 请求身份证
         */
        fun httpCheckIdCard()

        /**
         * 请求验证码
         */
        fun httpCheckCaptcha()

        /**
         * 请求旧支付密码
         */
        fun httpCheckOldPayPassword()
    }
}
