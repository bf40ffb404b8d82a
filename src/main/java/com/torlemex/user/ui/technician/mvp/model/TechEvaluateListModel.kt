/*
 * Builds the review list query and the statistics request for a technician, and returns each as an
 * Observable from the shared API service. Either request is null when no Retrofit factory is
 * available.
 */
package com.torlemex.user.ui.technician.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.TechEvaluateListBean
import com.torlemex.user.api.TechEvaluateStatisticsBean
import com.torlemex.user.ui.technician.mvp.contract.TechEvaluateListContract

import io.reactivex.rxjava3.core.Observable

class TechEvaluateListModel : BaseModel(), TechEvaluateListContract.Model {
    override fun getTechEvaluateList(techId: Int, projectId: Int, hasPic: Int, score: Int, ps: Int, pn: Int): Observable<HttpPageResult<TechEvaluateListBean?>>? {
        // -1 表示不作为查询条件
        val map = linkedMapOf<String, Int?>().apply {
            put("techId", techId)
            if (projectId != -1) {
                put("projectId", projectId)
            }
            if (hasPic != -1) {
                put("hasPic", hasPic)
            }
            if (score != -1) {
                put("score", score)
            }

            put("ps", ps)
            put("pn", pn)
        }
        // A null factory or service yields null, and then no request is made.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getTechEvaluateList(map)
    }

    /** 获取评价统计 */
    override fun getEvaluateStatistical(techId: Int): Observable<HttpResult<TechEvaluateStatisticsBean?>>? =
            retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getEvaluateStatistical(techId)

}
