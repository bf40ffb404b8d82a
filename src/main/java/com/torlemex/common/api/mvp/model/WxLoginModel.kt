/*
 * Sends the Wx login request by passing openId and registrationId to ApiPublicService through the
 * inherited retrofitFactory. The result is an Observable of HttpResult carrying a LoginResultBean,
 * or null when the factory or service is null.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.WxLoginContract

import io.reactivex.rxjava3.core.Observable

/**
 * <pre>
 * desc   : 微信登录绑定.
 * </pre>
 */
class WxLoginModel: BaseModel(), WxLoginContract.Model {
    override fun wxLogin(
        openId: String,
        registrationId: String
    ): Observable<HttpResult<LoginResultBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.wxLogin(openId, registrationId = registrationId)
    }
}
