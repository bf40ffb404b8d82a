/*
 * Declares the MVP contract for setting or changing the pay password. The view supplies the raw
 * form values, the presenter checks and encodes them, and the model sends them as observable HTTP
 * calls. There are two paths: a new password backed by ID card, phone and SMS code, or an update
 * backed by the old password.
 */
package com.torlemex.user.ui.setting.pay.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface PaySettingContract {

    interface Model : BaseContract.Model {
        /**
         * 设置新支付密码
         */
        fun newPassword(memberId: Int, idCard: String, phone: String, smsCode: String, newPayPwd: String) : Observable<HttpResult<Any?>>?

        /**
         * 修改支付密码
         */
        fun updatePassword(memberId: Int, oldPayPwd: String, newPayPwd: String) : Observable<HttpResult<Any?>>?
    }

    interface View : BaseContract.View {
        /**
         * 获取旧支付密码
         */
        fun getOldPayPwd() : String

        /**
         * 获取新支付密码
         */
        fun getNewPayPwd() : String

        /**
         * 获取身份号码
         */
        fun getIdCard() : String

        /**
         * 获取手机号
         */
        fun getPhone() : String

        /**
         * 获取验证码
         */
        fun getSmsCode() : String

        /**
         * 支付密码设置或修改成功
         */
        fun onPaySettingPwdSuccess()
    }

    /**
     * Each request reports success through the view's onPaySettingPwdSuccess.
     */
    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 请求设置新支付密码
         */
        fun httpNewPassword()

        /**
         * 请求修改支付密码
         */
        fun httpUpdatePassword()
    }
}
