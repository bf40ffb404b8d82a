/*
 * Records a share of a video by a member through the user API service, returning its Observable,
 * or null if no factory or service is available.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.video.mvp.contract.UserVideoShareContract

import io.reactivex.rxjava3.core.Observable

class UserVideoShareModel : BaseModel(), UserVideoShareContract.Model {
    override fun postVideoShare(memberId: Int, videoId: String): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.postVideoShare(memberId, videoId)
    }
}
