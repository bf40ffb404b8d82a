/*
 * Builds the profile and statistics requests for a given member through ApiUserService.
 */
package com.torlemex.user.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.UserInfoBean
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.UserInfoStatisticsBean
import com.torlemex.user.mvp.contract.UserInfoContract

import io.reactivex.rxjava3.core.Observable

class UserInfoModel : BaseModel(), UserInfoContract.Model{
    /**
     * If the Retrofit factory or service is null, the result is null and the presenter sends
     * nothing.
     */
    override fun getUserInfo(memberId:Int): Observable<HttpResult<UserInfoBean>>?
        = getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getUserInfo(memberId)

    /**
     * Uses the same member id as getUserInfo, but returns a separate Observable that can be
     * requested on its own.
     */
    override fun getUserInfoStatistics(memberId:Int): Observable<HttpResult<UserInfoStatisticsBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getUserInfoStatistics(memberId)
    }
}
