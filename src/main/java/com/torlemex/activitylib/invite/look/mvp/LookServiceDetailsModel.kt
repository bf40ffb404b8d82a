/*
 * Turns the member id, optional time bounds and pn into an ordered query map and requests one
 * service detail page.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.LookServiceDetailsBean
import com.torlemex.baselib.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

/**
 * 查看服务详情管理类。
 *
 */
class LookServiceDetailsModel : BaseModel(), LookServiceDetailsContract.Model{

    override fun getLookServiceDetails(
        memberId: Int,
        startTime: Long,
        endTime: Long,
        pn: Int
    ): Observable<LookServiceDetailsBean>? {
        val params = linkedMapOf<String, Any>()
        params["memberId"] = memberId
        // Each bound is sent only when it is not -1, and then as its value divided by 1000,
        // truncated; 3999 becomes 3.
        if (endTime != -1L){ params["endTime"] = endTime/1000 }
        if (startTime != -1L){ params["startTime"] = startTime/1000 }
        params["pn"] = pn
        // ps is always 20.
        params["ps"] = 20
        // Each step is null-safe, so a missing factory or service returns null instead of
        // throwing.
        return retrofitFactory
            ?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getLookServiceDetails(params)
    }

}
