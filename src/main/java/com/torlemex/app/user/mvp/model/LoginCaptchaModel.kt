/*
 * Sends a code-based login request through the shared Retrofit API service and returns the
 * Observable for the presenter to subscribe.
 */
package com.torlemex.app.user.mvp.model

import com.torlemex.app.user.mvp.contract.LoginCaptchaContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class LoginCaptchaModel: BaseModel(), LoginCaptchaContract.Model {
    override fun login(
        phone: String,
        captcha: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // Yields null, and so no request, when retrofitFactory or the service lookup is null;
        // smsLogin always gets the fixed type "LOGIN" with the caller's values.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.smsLogin(phone,captcha,registrationId = registrationId, type = "LOGIN")
    }
}
