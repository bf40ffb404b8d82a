/*
 * Builds the refresh-token request map and sends it through ApiPublicService, obtained from the
 * inherited retrofitFactory.
 */
package com.torlemex.app.user.token.mvp.model

import com.torlemex.app.user.token.mvp.contract.RefreshTokenContract
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class RefreshTokenModel : BaseModel(), RefreshTokenContract.Model {
    override fun refreshToken(
        memberId: Int, token: String, registrationId: String
    ): Observable<HttpResult<String>>? {
        // 重新登录
        val map = mutableMapOf<String, Any>().apply {
            // -1 means no member id, so the key is left out; token and registrationId are always
            // sent.
            if (memberId != -1) this["memberId"] = memberId
            this["token"] = token
            this["registrationId"] = registrationId
        }
        // Yields null if retrofitFactory or the obtained service is null.
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.refreshToken(map)
    }

}
