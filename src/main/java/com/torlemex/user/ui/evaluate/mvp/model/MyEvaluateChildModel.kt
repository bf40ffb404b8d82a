/*
 * Builds the query for one page of a member's evaluations and sends it through the Retrofit user
 * service, returning the paged result as an Observable.
 */
package com.torlemex.user.ui.evaluate.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.MyEvaluateChildBean
import com.torlemex.user.ui.evaluate.mvp.contract.MyEvaluateChildContract

import io.reactivex.rxjava3.core.Observable

class MyEvaluateChildModel : BaseModel(), MyEvaluateChildContract.Model {
    override fun getMyEvaluateChild(
        memberId: Int,
        hasPic: Int,
        pn: Int
    ): Observable<HttpPageResult<MyEvaluateChildBean>>? {
        val params =linkedMapOf<String,Any>().apply {
            put("memberId", memberId)
            // -1 means no picture filter, so the hasPic key is left out entirely instead of being
            // sent.
            if (hasPic != -1) {
                put("hasPic", hasPic)
            }
            put("pn", pn)
            put("ps", 20)
        }
        // The result is null when retrofitFactory or the service is null, so callers must handle a
        // null Observable.
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getMyEvaluateList(params)
    }
}
