/*
 * Fetches one page of full-reduction activities through an API service obtained from the base
 * model's Retrofit factory.
 */
package com.torlemex.activitylib.full.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.FullReductionListBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

class FullReductionListModel : BaseModel(),FullReductionListContact.Model {
    override fun getFullReductionList(pn: Int): Observable<HttpPageResult<FullReductionListBean>>? {
        // Yields null instead of a request when retrofitFactory or the service is null, so nothing
        // is sent.
        return retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)?.getFullReductionListActivity(pn)
    }
}
