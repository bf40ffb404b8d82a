/*
 * Builds the details request from a parameter map so that the member id can be left out when there
 * is none.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesServiceDetailsBean

import io.reactivex.rxjava3.core.Observable

class ShoesServiceDetailsModel : BaseModel(), ShoesServiceDetailsContract.Model {
    override fun getShoesServiceDetails(
        projectId: Int,
        memberId: Int
    ): Observable<HttpResult<ShoesServiceDetailsBean>>? {
        // The map keeps insertion order, so projectId comes first and memberId, when present,
        // second.
        val map = LinkedHashMap<String, Int>()
        map["projectId"] = projectId
        // -1 means no logged-in member
        if (memberId != -1) {
            map["memberId"] = memberId
        }
        // With a null factory or service the chain returns null, and the presenter then makes no
        // request.
        return retrofitFactory
            ?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getShoesServiceDetails(map)
    }
}
