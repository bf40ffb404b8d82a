/*
 * Gets ApiShoesService through retrofitFactory and returns its locationCheck observable for the
 * given coordinates. It returns null when the factory or the service is null.
 */
package com.torlemex.shoes.api.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.LocationCheckBean
import com.torlemex.shoes.api.ApiShoesService
import io.reactivex.rxjava3.core.Observable

class LocationCheckModel: BaseModel(), LocationCheckContract.Model {

    override fun locationCheck(lat: Double, lon: Double): Observable<HttpResult<LocationCheckBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.locationCheck(lat, lon)
    }

}
