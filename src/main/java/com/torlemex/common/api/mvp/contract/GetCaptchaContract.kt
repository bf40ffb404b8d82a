/*
 * Requests a verification code: httpGetCaptcha takes no arguments, so the presenter reads the
 * phone and type from the view getters and passes them to getCaptcha, whose result body is typed
 * only as Any, before onGetCaptchaSuccess fires.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 获取验证码
 */
interface GetCaptchaContract {

    interface View: BaseContract.View{
        //获取手机号
        fun getPhone(): String
        //获取验证码类型
        fun getCaptchaType(): String
        //获取验证码成功
        fun onGetCaptchaSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        //获取验证码
        fun httpGetCaptcha()
    }

    interface Model: BaseContract.Model{
        //获取验证码
        fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>?
    }

}
