/*
 * Builds the requests for the new-project screen through the Retrofit factory that BaseModel
 * provides. The catalog call takes no arguments. The list call turns the view's values into an
 * ordered map of query fields and leaves out the optional ones that hold placeholder values. Both
 * calls yield null when no factory is available.
 */
package com.torlemex.activitylib.new_.mvp

import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.NewProjectResultBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

class NewProjectModel : BaseModel(), NewProjectContract.Model {
    override fun getCatalogList(): Observable<HttpPageResult<ActivityCatalogBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getNewProjectCatalogList()
    }

    override fun getNewProjectList(
        projectId: Int,
        catalogFirstId: Int,
        lat: Double,
        lon: Double,
        pn: Int
    ): Observable<NewProjectResultBean>? {
        val parameterMap = linkedMapOf<String, Any>()
        // -1 means no project filter, so projectId 5 adds projectId=5 while -1 adds no key.
        if (projectId != -1) {
            parameterMap.let {
                it["projectId"] = projectId
            }
        }
        parameterMap.let {
            it["catalogFirstId"] = catalogFirstId
            it["pn"] = pn
            // Page size is fixed at 20 per request.
            it["ps"] = 20
        }

        // Coordinates are sent as a pair only if either one is positive, so 0,0 omits both.
        if (lat > 0 || lon > 0) {
            parameterMap.let {
                it["lat"] = lat
                it["lon"] = lon
            }
        }

        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getNewProjectList(parameterMap)
    }

}
