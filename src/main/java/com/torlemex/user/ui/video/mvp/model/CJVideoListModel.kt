/*
 * Requests one page of the playable video list, sending the device registration id, the current
 * location and the member. firstId selects which list is fetched by adding a filter key, and the
 * page size is fixed at 20.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.common.utils.location.UserCurrentLaLongHelp
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CJVideoListBean
import com.torlemex.user.ui.video.mvp.contract.CJVideoListContract

import io.reactivex.rxjava3.core.Observable

class CJVideoListModel : BaseModel(), CJVideoListContract.Model {
    override fun getCJUserChildVideoList(
        memberId: Int,
        firstId: Int,
        pn: Int,
        regId: String
    ): Observable<HttpPageResult<CJVideoListBean.CJVideoListVideoListBean>>? {
        var map = mutableMapOf<String, Any>()
        // Location is read from UserCurrentLaLongHelp at call time, so each page carries the
        // coordinates current when it is requested.
        map["registrationId"] = regId
        map["lon"] = UserCurrentLaLongHelp.longitude
        map["lat"] = UserCurrentLaLongHelp.latitude
        if (memberId != -1)
            map["memberId"] = memberId

        // -100: recommended list, -101: followed users, otherwise a first-level catalog id
        when (firstId) {
            -100 -> {
                println("播放列表推荐")
            }

            -101 -> {
                println("播放列表关注")
                // The followed list filters by the member's own id. For example, firstId -101 with
                // memberId 5 sends both memberId=5 and likeUserId=5, while any other firstId, such
                // as 3, sends catalogFirstId=3 instead.
                map["likeUserId"] = memberId
            }

            else -> {
                println("播放列表其他类目")
                map["catalogFirstId"] = firstId
            }
        }
        map["pn"] = pn
        map["ps"] = 20
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getCjVideoList(map)
    }
}
