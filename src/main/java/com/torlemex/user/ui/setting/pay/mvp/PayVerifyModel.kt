/*
 * Sends the three pay-verification checks by getting ApiUserService from the base model's
 * retrofitFactory and passing the member ID and inputs straight through.
 */
package com.torlemex.user.ui.setting.pay.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import io.reactivex.rxjava3.core.Observable

class PayVerifyModel : BaseModel(), PayVerifyContract.Model {

    override fun checkIdCard(memberId: Int, idCard: String): Observable<HttpResult<Any?>>? {
        // A null retrofitFactory or service yields null rather than an exception, so presenters
        // must use a safe call on the result.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkPayVerifyIdCard(memberId, idCard)
    }

    override fun checkCaptcha(memberId: Int, phone: String, captcha: String): Observable<HttpResult<Any?>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkPayVerifyCaptcha(memberId, phone, captcha)
    }

    override fun checkOldPayPassword(memberId: Int, oldPayPwd: String): Observable<HttpResult<Any?>>? {
        // The old password is forwarded exactly as given, so any encoding must happen before this
        // call.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.checkOldPayPassword(memberId, oldPayPwd)
    }
}
