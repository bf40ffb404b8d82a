/*
 * Builds the open-service city request from the API service that the Retrofit factory provides.
 */
package com.torlemex.shoes.ui.address.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesChooseCityBean
import io.reactivex.rxjava3.core.Observable

class ShoesChooseCityModel : BaseModel(), ShoesChooseCityContract.Model {

    override fun getOpenServiceCityList(): Observable<HttpPageResult<ShoesChooseCityBean>>? {
        // If the factory is missing, the result is null instead of an Observable.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getOpenServiceCityList()
    }
}
