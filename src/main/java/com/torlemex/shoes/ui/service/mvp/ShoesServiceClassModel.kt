/*
 * Builds the location-filtered service-class request through the shared Retrofit factory, and the
 * presenter subscribes to the returned stream.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesServiceClassBean

import io.reactivex.rxjava3.core.Observable

class ShoesServiceClassModel : BaseModel(), ShoesServiceClassContract.Model {
    override fun getShoesServiceClass(lat: Double, lon: Double): Observable<HttpPageResult<ShoesServiceClassBean>>? {
        // If the factory or the service is null, the safe calls yield null and no request is made.
        return retrofitFactory
            ?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getShoesServiceClassList(lat, lon)
    }
}
