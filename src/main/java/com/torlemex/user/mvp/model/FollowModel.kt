/*
 * Issues follow and follow-cancel requests through ApiUserService, passing the member and business
 * ids through unchanged.
 */
package com.torlemex.user.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.mvp.contract.FollowContract

class FollowModel : BaseModel(), FollowContract.Model {
    /**
     * The return type is inferred from the service method, and it is null when the factory or
     * service is absent.
     */
    override fun follow(memberId: Int, businessId: Int)
            = getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.follow(memberId,businessId)

    override fun followCancel(memberId: Int, businessId: Int)
            = getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.followCancel(memberId,businessId)
}
