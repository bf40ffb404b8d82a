/*
 * Loads one page of comments for a member from the user API service that the inherited
 * retrofitFactory supplies, returning the service call's Observable unchanged for the caller to
 * subscribe to.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CJCommentListBean
import com.torlemex.user.ui.video.mvp.contract.CJCommentContract

import io.reactivex.rxjava3.core.Observable

class CJCommentModel : BaseModel(), CJCommentContract.Model {
    override fun getCJCommentList(
        memberId: Int,
        pn: Int
    ): Observable<HttpPageResult<CJCommentListBean>>? {
        // The safe calls make the result null, not an exception, when the factory or the service
        // is absent.
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getCJCommentList(memberId, pn)
    }
}
