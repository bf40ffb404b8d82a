/*
 * Fetches one page of followed entries by passing member, lon, lat and pn unchanged to
 * ApiUserService from the base retrofitFactory. If the factory or the service is null, this
 * returns null instead of an observable.
 */
package com.torlemex.user.ui.follow.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.MyFollowBean
import com.torlemex.user.ui.follow.mvp.contract.MyFollowContract

import io.reactivex.rxjava3.core.Observable

class MyFollowModel : BaseModel(), MyFollowContract.Model {
    override fun getMyFollowList(
        member: Int,
        lon: Double,
        lat: Double,
        pn: Int
    ): Observable<HttpPageResult<MyFollowBean?>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)?.getMyFollowList(member, lon, lat, pn)
    }
}
