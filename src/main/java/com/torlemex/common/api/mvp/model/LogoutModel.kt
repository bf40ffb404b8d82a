/*
 * Sends the logout request with the push registration id and, when it is known, the member id.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.LogoutContract
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

/**
 * 退出登录相关接口封装
 */
class LogoutModel : BaseModel(), LogoutContract.Model {

    /**
     * 注销
     * @param memberId 会员id，-1时不传
     * @param registrationId 推送id
     */
    override fun logout(memberId: Int, registrationId: String): Observable<HttpResult<Any>>? {
        val map = LinkedHashMap<String, Any>()
        // A value of -1 marks an unknown member. For memberId -1 the map holds only
        // registrationId, while memberId 42 gives memberId and then registrationId.
        if (memberId != -1){
            map["memberId"] = memberId
        }
        map["registrationId"] = registrationId
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.logout(map)
    }
}
