/*
 * Sends the member id, tech id and coordinates straight to the service-range check endpoint; the
 * result is null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.common.ui.address.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.CheckTechServiceRangeBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import io.reactivex.rxjava3.core.Observable

class CheckTechServiceRangeModel: BaseModel(), CheckTechServiceRangeContract.Model {
    override fun checkTechServiceRange(
        memberId: Int,
        techId: Int,
        lon: Double,
        lat: Double
    ): Observable<HttpResult<CheckTechServiceRangeBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.checkTechServiceRange(memberId,techId,lon,lat)

    }
}
