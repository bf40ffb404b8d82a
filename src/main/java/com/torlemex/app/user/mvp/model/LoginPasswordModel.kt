/*
 * Sends a password login request through the shared Retrofit API service and returns the
 * Observable for the presenter to subscribe.
 */
package com.torlemex.app.user.mvp.model

import com.torlemex.app.user.mvp.contract.LoginPasswordContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class LoginPasswordModel : BaseModel(),LoginPasswordContract.Model{
    override fun login(
        phone: String,
        password: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        // Yields null, and so no request, when retrofitFactory or the service lookup is null; the
        // password is passed on exactly as given.
        return  retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.login(phone,password, registrationId = registrationId)
    }
}
