/*
 * Builds the query maps for the two hot-list requests and sends them through ApiUserService. Both
 * fix the page size at 20, and each returns null when retrofitFactory is null.
 */
package com.torlemex.user.ui.main.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.HomeCategoryBean
import com.torlemex.user.ui.main.mvp.contract.HomeContract
import io.reactivex.rxjava3.core.Observable

class HomeModel : BaseModel(), HomeContract.Model {
    /**
     * Sends only the location and paging, via getHomeCategoryListAll, so no catalog keys are
     * included.
     */
    override fun getHotListAll(
        lat: Double,
        lon: Double,
        pn: Int
    ): Observable<HttpPageResult<HomeCategoryBean>>? {
        val map = mutableMapOf<String, Any>()
        map["lat"] = lat
        map["lon"] = lon
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomeCategoryListAll(map)
    }

    override fun getHotList(
        lat: Double,
        lon: Double,
        catalogFirstId: Int,
        catalogSecondId: Int,
        pn: Int
    ): Observable<HttpPageResult<HomeCategoryBean>>? {
        val map = mutableMapOf<String, Any>()
        map["lat"] = lat
        map["lon"] = lon
        // An id of -1 means no catalog is chosen, and its key is omitted. For example, ids 5 and
        // -1 send catalogFirstId=5 with no catalogSecondId.
        if (catalogFirstId != -1) map["catalogFirstId"] = catalogFirstId
        if (catalogSecondId != -1) map["catalogSecondId"] = catalogSecondId
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getHomeCategoryList(map)
    }
}
