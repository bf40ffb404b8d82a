/*
 * Fetches after-sale details from the shoes API service, which it gets from the base model's
 * Retrofit factory.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesAfterSaleDetailsBean

import io.reactivex.rxjava3.core.Observable

/**
 * 售后详情
 *
 */
class ShoesAfterSaleDetailsModel : BaseModel(), ShoesAfterSaleDetailsContract.Model {

    override fun getShoesAfterSaleDetails(
        memberId: Int,
        reverseNo: String
    ): Observable<HttpResult<ShoesAfterSaleDetailsBean>>? {
        // The safe calls yield null instead of throwing when the factory or service is null, so
        // callers must handle a null observable.
        return retrofitFactory?.obtainRetrofitApiService(
            ApiShoesService::class.java
        )?.getShoesAfterSaleDetails(
            memberId, reverseNo
        )
    }
}
