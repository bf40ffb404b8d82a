/*
 * Builds integer parameter maps for a tech's details and for one page of its videos, then hands
 * each map to the user API service. In both methods a memberId of -1 leaves the memberId key out,
 * so the request goes without a member.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CJTechDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean
import com.torlemex.user.ui.video.mvp.contract.CJTechDetailsContract

import io.reactivex.rxjava3.core.Observable

class CJTechDetailsModel : BaseModel(), CJTechDetailsContract.Model {
    override fun getCJTechDetails(
        memberId: Int,
        techId: Int
    ): Observable<HttpResult<CJTechDetailsBean>>? {
        // Keys are only added, never overwritten, so the map holds at most memberId and techId.
        var map = mutableMapOf<String, Int>()
        if (memberId != -1)
            map["memberId"] = memberId

        map["techId"] = techId

        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getCjTechDetails(map)
    }

    override fun getTechVideoList(
        memberId: Int,
        techId: Int,
        pn: Int
    ): Observable<HttpPageResult<TechVideoListBean>>? {
        var map = mutableMapOf<String, Int>()
        if (memberId != -1)
            map["memberId"] = memberId

        map["techId"] = techId
        map["pn"] = pn
        // The page size is fixed at 20. For example, memberId -1, techId 7 and pn 2 give
        // {techId=7, pn=2, ps=20}.
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getTechVideoList(map)
    }
}
