/*
 * Builds the two list requests through the API service obtained from the inherited retrofit
 * factory; each method returns null if the factory or service is null, so callers chain with safe
 * calls.
 */
package com.torlemex.activitylib.tech.mvp

import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.GoodTechBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

class GoodTechModel : BaseModel(), GoodTechContract.Model {

    /** 获取分类列表 */
    override fun getCatalogList(): Observable<HttpPageResult<ActivityCatalogBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getGoodTechCatalogList()
    }

    /** 获取找好手列表 */
    override fun getGoodTechList(catalogFirstId: Int, lat: Double, lon: Double, pn: Int): Observable<HttpPageResult<GoodTechBean>>? {
        // Insertion-ordered map; ps is always sent as 20, whatever the caller passes.
        val params = linkedMapOf<String, Any>(
            "catalogFirstId" to catalogFirstId,
            "pn" to pn,
            "ps" to 20
        )
        // 仅在有定位信息时传经纬度
        if (lat > 0 || lon > 0) {
            // Both coordinates go together: lat 0.0 with lon 12.5 still sends both, while 0.0/0.0
            // or two negative values send neither.
            params["lat"] = lat
            params["lon"] = lon
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getGoodTechList(params)
    }

}
