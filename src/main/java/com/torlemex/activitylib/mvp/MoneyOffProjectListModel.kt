/*
 * Builds the request parameter maps for the two money-off endpoints and passes them to
 * ApiActivityService, taken from the base model's Retrofit factory. Both methods keep
 * insertion-ordered maps. They send the location only when either coordinate is positive, and the
 * project list always asks for 20 items per page. Each method returns null when the factory or the
 * service is null, so callers must handle a missing Observable.
 */
package com.torlemex.activitylib.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.MoneyOffInfoBean
import com.torlemex.activitylib.api.MoneyOffInfoProjectBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class MoneyOffProjectListModel : BaseModel(), MoneyOffProjectListContract.Model {
    override fun getMoneyOffInfo(activityId: Int, lat: Double, lon: Double): Observable<HttpResult<MoneyOffInfoBean>>? {
        val params = linkedMapOf<String, Any>()
        //活动id
        params["activityId"] = activityId
        //lat,lon经度纬度，不传为空 （nullable）
        if (lat > 0 || lon > 0) {
            // Both coordinates are sent together when either is positive. For example, lat 0.0 and
            // lon 113.2 sends both keys, while 0.0 and 0.0 sends neither.
            params["lat"] = lat
            params["lon"] = lon
        }
        // The safe calls make the result null if getRetrofitFactory() or obtainRetrofitApiService
        // returns null.
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getMoneyOffInfo(params)
    }

    override fun getMoneyOffProjectList(
        activityId: Int, projectId: Int, catalogFirstId: Int, lat: Double, lon: Double, pn: Int
    ): Observable<MoneyOffInfoProjectBean>? {
        val params = linkedMapOf<String, Any>()

        //activityId: 活动id
        params["activityId"] = activityId
        //projectId: 项目id，为-1时不传
        if (projectId != -1) {
            // With projectId omitted, the request is narrowed only by activity, first-level
            // catalog and page.
            params["projectId"] = projectId
        }
        // 一级分类id
        params["catalogFirstId"] = catalogFirstId
        // 分页页码
        params["pn"] = pn
        // 每页的数量
        params["ps"] = 20
        // lat,lon经度纬度，不传为空（nullable）: number
        if (lat > 0 || lon > 0) {
            // The same rule as in getMoneyOffInfo applies: if either value is positive, both keys
            // are added; otherwise neither is.
            params["lat"] = lat
            params["lon"] = lon
        }
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getMoneyOffInfoProjectList(params)
    }

}
