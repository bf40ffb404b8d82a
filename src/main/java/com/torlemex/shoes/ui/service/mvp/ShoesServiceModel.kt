/*
 * Requests the ShoesServiceSecondBean list from the shared Retrofit factory without parameters. A
 * null factory or service makes the call return null, and nothing is requested.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesServiceSecondBean

import io.reactivex.rxjava3.core.Observable

class ShoesServiceModel : BaseModel(), ShoesServiceContract.Model {

    override fun getServiceSecondList(): Observable<HttpPageResult<ShoesServiceSecondBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getShoesServiceSecondList()
    }
}
