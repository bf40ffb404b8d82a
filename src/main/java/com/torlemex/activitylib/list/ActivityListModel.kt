/*
 * Builds the activity list request from the API service that the base model's Retrofit factory
 * provides.
 */
package com.torlemex.activitylib.list

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

class ActivityListModel : BaseModel(), ActivityListContract.Model {

    override fun getActivityList(lat: Double, lon: Double): Observable<HttpResult<ActivityListBean>>? {
        // A null factory or service makes this return null, so no request is made.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiActivityService::class.java)?.getActivityList(lat, lon)
    }

}
