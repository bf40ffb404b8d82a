/*
 * Fetches service project details by getting ApiUserService from the base model's Retrofit factory
 * and calling it with the id and coordinates.
 */
package com.torlemex.user.ui.service.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.ServiceProjectDetailsBean
import com.torlemex.user.ui.service.mvp.contract.ServiceProjectDetailsContract

import io.reactivex.rxjava3.core.Observable

class ServiceProjectDetailsModel : BaseModel(), ServiceProjectDetailsContract.Model {
    override fun getServiceProjectDetails(projectId: Int, lat: Double, lon: Double): Observable<HttpResult<ServiceProjectDetailsBean?>>? {
        // Returns null instead of an observable when the factory or the service lookup is null, so
        // callers must handle a null result.
        return retrofitFactory?.obtainRetrofitApiService<ApiUserService>(ApiUserService::class.java)?.getServiceProjectDetails(projectId, lat, lon)
    }
}
