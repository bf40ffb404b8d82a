/*
 * Implements the three after-sale operation requests. Each method gets the shoes API service from
 * the base model's Retrofit factory and passes memberId and reverseNo unchanged to the matching
 * endpoint. If the factory or the service lookup is null, the method returns null rather than an
 * error.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService

import io.reactivex.rxjava3.core.Observable

/**
 * 售后详情 - 操作
 *
 */
class ShoesAfterSaleDetailsOperationModel : BaseModel(),
    ShoesAfterSaleDetailsOperationContract.Model {

    override fun confirmRefund(
        memberId: Int,
        reverseNo: String
    ): Observable<HttpResult<Any>>? {
        // The service is looked up again on every call, because this class caches nothing.
        return retrofitFactory?.obtainRetrofitApiService(
            ApiShoesService::class.java
        )?.confirmRefund(
            memberId, reverseNo
        )
    }

    override fun deleteRecord(
        memberId: Int,
        reverseNo: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(
            ApiShoesService::class.java
        )?.deleteRecord(
            memberId, reverseNo
        )
    }

    override fun reverseRevoke(
        memberId: Int,
        reverseNo: String
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(
            ApiShoesService::class.java
        )?.reverseRevoke(
            memberId, reverseNo
        )
    }

}
