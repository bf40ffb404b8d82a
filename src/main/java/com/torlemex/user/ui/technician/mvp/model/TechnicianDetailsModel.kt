/*
 * Builds the technician details and service project requests from the user's coordinates, the
 * technician id and an optional member id.
 */
package com.torlemex.user.ui.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.TechServiceProjectBean
import com.torlemex.user.api.TechnicianDetailsBean
import com.torlemex.user.ui.technician.mvp.contract.TechnicianDetailsContract

import io.reactivex.rxjava3.core.Observable

class TechnicianDetailsModel : BaseModel(), TechnicianDetailsContract.Model {
    override fun getTechnicianDetails(memberId: Int, lat: Double, lon: Double, techId: Int): Observable<HttpResult<TechnicianDetailsBean?>>? {
        // Values of mixed type (Double and Int) need Any?. The key memberId is added only for a
        // signed-in user, so an anonymous request carries just lat, lon and techId.
        val map = linkedMapOf<String, Any?>().apply {
            put("lat", lat)
            put("lon", lon)
            put("techId", techId)
            // -1 为匿名用户，不传 memberId
            if (memberId != -1) {
                put("memberId", memberId)
            }
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getTechnicianDetails(map)
    }

    /**
     * Unlike the details request, this one sends its three values as separate arguments and has no
     * member id.
     */
    override fun getTechServiceProjectList(lat: Double, lon: Double, techId: Int): Observable<HttpResult<List<TechServiceProjectBean>>>? =
            retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getTechServiceProjectList(lat, lon, techId)

}
