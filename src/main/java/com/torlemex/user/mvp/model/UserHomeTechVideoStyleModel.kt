/*
 * Builds the paging query for tech video style items and sends it through the user API service.
 */
package com.torlemex.user.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.mvp.contract.UserHomeTechVideoStyleContract
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean
import io.reactivex.rxjava3.core.Observable

class UserHomeTechVideoStyleModel: BaseModel(), UserHomeTechVideoStyleContract.Model {
    override fun getUserHomeTechVideoStyle(
        memberId: Int,
        pn: Int
    ): Observable<HttpPageResult<UserHomeTechVideoStyleBean>>? {
        // A LinkedHashMap keeps the query keys in the order they are put.
        val map: MutableMap<String, Int> = LinkedHashMap()
        // A memberId of -1 means there is no member, so the key is left out rather than sent.
        if (memberId != -1) {
            map["memberId"] = memberId
        }
        map["pn"] = pn
        // Each request asks for a fixed page size of 10.
        map["ps"] = 10
        // Returns null when retrofitFactory or the service lookup yields null.
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.getUserHomeTechVideoStyle(map)
    }
}
