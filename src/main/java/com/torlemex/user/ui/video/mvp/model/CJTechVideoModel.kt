/*
 * Wraps three user API calls for a tech's video page: a paged video list, one video's details and
 * its play info. Each builds a parameter map in which a memberId of -1 means the key is left out,
 * then returns the service's Observable, or null if no factory or service is available.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.VideoPlayInfoBean
import com.torlemex.user.ui.video.bean.CJVideoDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean
import com.torlemex.user.ui.video.mvp.contract.CJTechVideoContract

import io.reactivex.rxjava3.core.Observable

class CJTechVideoModel : BaseModel(), CJTechVideoContract.Model {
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
        // Page size is always 20; pn comes from the caller unchanged.
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getTechVideoList(map)
    }

    override fun getVideoDetails(
        memberId: Int,
        videoId: String
    ): Observable<HttpResult<CJVideoDetailsBean>>? {
        // The values are typed Any because this map mixes the Int memberId with the String
        // videoId.
        var map = mutableMapOf<String, Any>()
        if (memberId != -1)
            map["memberId"] = memberId

        map["videoId"] = videoId

        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getCJVideoDetails(map)
    }

    override fun getVideoPlayInfo(
        memberId: Int,
        videoId: String
    ): Observable<HttpResult<VideoPlayInfoBean>>? {

        // Holds the same keys as the details request, so both calls send identical parameters for
        // a given video.
        var map = mutableMapOf<String, Any>()

        if (memberId != -1)
            map["memberId"] = memberId

        map["videoId"] = videoId

        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getVideoPlayInfo(map)
    }
}
