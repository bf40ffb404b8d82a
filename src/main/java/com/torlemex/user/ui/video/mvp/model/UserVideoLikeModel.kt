/*
 * Likes or unlikes a video for a member, choosing between two user API endpoints that take the
 * same member, tech and video arguments.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.video.mvp.contract.UserVideoLikeContract

import io.reactivex.rxjava3.core.Observable

class UserVideoLikeModel : BaseModel(), UserVideoLikeContract.Model {
    override fun postVideoLike(
        memberId: Int,
        techId: Int,
        videoId: String,
        isLike: Boolean
    ): Observable<HttpResult<Any>>? {
        // isLike true calls postVideoLike, and false calls postVideoLikeCancel.
        return if (isLike) retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.postVideoLike(memberId, techId, videoId) else retrofitFactory?.obtainRetrofitUserService(
            ApiUserService::class.java)
            ?.postVideoLikeCancel(memberId, techId, videoId)
    }

}
