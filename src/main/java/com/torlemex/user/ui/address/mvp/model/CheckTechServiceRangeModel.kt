/*
 * Forwards the member id, technician id and coordinates unchanged to
 * ApiUserService.checkTechServiceRange and returns its Observable. The result is null when
 * retrofitFactory or the service is unavailable.
 */
package com.torlemex.user.ui.address.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CheckTechServiceRangeBean
import com.torlemex.user.ui.address.mvp.contract.CheckTechServiceRangeContract
import io.reactivex.rxjava3.core.Observable

class CheckTechServiceRangeModel : BaseModel(), CheckTechServiceRangeContract.Model {

    /**
     * 校验上门服务
     */
    override fun checkTechServiceRange(
        memberId:Int,
        techId: Int,
        lon: Double,
        lat: Double
    ): Observable<HttpResult<CheckTechServiceRangeBean>>?{
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.checkTechServiceRange(memberId,techId, lon, lat)
    }
}
