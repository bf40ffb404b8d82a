/*
 * Carries out the favourites model by passing each call on to the ApiShoesService taken from
 * retrofitFactory. The observable comes back as the service returns it. A call yields null if
 * retrofitFactory is null or no service is obtained, so callers must use a safe call on the
 * result.
 */
package com.torlemex.shoes.ui.collect.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesCollectBean
import io.reactivex.rxjava3.core.Observable

class ShoesCollectModel : BaseModel(), ShoesCollectContract.Model {
    override fun getShoesCollect(
        memberId: Int,
        pn: Int
    ): Observable<HttpPageResult<ShoesCollectBean>>? {
        // The service is fetched again on every request, not cached in a field.
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getShoesCollect(memberId, pn)
    }

    override fun deleteCollect(memberId: Int, skuId: Int): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.deleteCollect(memberId, skuId)
    }

    override fun addCollect(memberId: Int, skuIds: List<Int>): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.addCollect(memberId, skuIds)
    }

}
