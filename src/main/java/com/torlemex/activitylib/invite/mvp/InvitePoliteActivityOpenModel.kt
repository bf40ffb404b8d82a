/*
 * Supplies the top-banner request by getting ApiActivityService from the base model's Retrofit
 * factory.
 */
package com.torlemex.activitylib.invite.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.InvitePoliteTopBannerBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class InvitePoliteActivityOpenModel : BaseModel(), InvitePoliteActivityOpenContract.Model {
    override fun getInvitePoliteTopBanner():Observable<HttpResult<InvitePoliteTopBannerBean>>? {
        // Returns null if the factory or the service is null; only the Observable is built here,
        // and nothing subscribes.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getInvitePoliteTopBanner();
    }
}
