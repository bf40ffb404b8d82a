/*
 * Requests a verification code for the given account and code type, forwarding both strings
 * positionally; the result body is untyped, and null is returned when the service cannot be
 * obtained.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.GetCaptchaContract
import io.reactivex.rxjava3.core.Observable

/**
 * 获取验证码
 */
class GetCaptchaModel : BaseModel(), GetCaptchaContract.Model {

    /**
     * 获取验证码
     * @param phone 接收验证码的账号
     * @param type	验证码类型
     */
    override fun getCaptcha(phone: String, type: String): Observable<HttpResult<Any>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getCaptcha(phone, type)
    }
}
