/*
 * Builds the two evaluation requests against the Retrofit shoes service. Either method returns
 * null when retrofitFactory or the service is unavailable, so callers must handle a null
 * Observable. The list request sends its parameters as a map, so unset filters can be left out.
 */
package com.torlemex.shoes.ui.evaluate.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.FactoryEvaluateStatisticsBean
import com.torlemex.shoes.api.ShoesMoveEvaluateBean
import io.reactivex.rxjava3.core.Observable

class ShoesMoveEvaluateModel : BaseModel(), ShoesMoveEvaluateContract.Model {
    override fun getFactoryEvaluateStatistics(factoryId: Int): Observable<HttpResult<FactoryEvaluateStatisticsBean>>? {
        // The factory id is passed straight through as the only request argument.
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)?.getFactoryEvaluateStatistics(
            factoryId
        )
    }

    override fun getShoesMoveEvaluate(
        factoryId: Int,
        projectId: Int,
        hasPic: Int,
        score: Int,
        ps: Int,
        pn: Int
    ): Observable<HttpPageResult<ShoesMoveEvaluateBean>>? {
        // The LinkedHashMap keeps keys in insertion order. The project, picture and score filters
        // are added only when they are not -1. For projectId -1, hasPic 1 and score -1, the keys
        // are factoryId, hasPic, ps and pn.
        val map = LinkedHashMap<String, Int>()
        map["factoryId"] = factoryId
        if (projectId != -1) map["projectId"] = projectId
        if (hasPic != -1) map["hasPic"] = hasPic
        if (score != -1) map["score"] = score
        map["ps"] = ps
        map["pn"] = pn
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getShoesMoveEvaluate(map)
    }
}
