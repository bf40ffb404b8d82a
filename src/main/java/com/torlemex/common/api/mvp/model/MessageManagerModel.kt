/*
 * Queries unread message counts and marks all messages read, both scoped by member id and the
 * display range showType. Unlike the map-based models, both values travel as separate arguments to
 * ApiPublicService.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.MessageTotalByStateBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.MessageManagerContract
import io.reactivex.rxjava3.core.Observable

/**
 * 消息管理接口
 */
class MessageManagerModel : BaseModel(), MessageManagerContract.Model {

    /**
     * 获取用户未读消息数量
     * @param memberId 会员id
     * @param showType 消息展示范围
     */
    override fun getMessageManagerTotalByState(memberId: Int, showType: Int): Observable<HttpResult<MessageTotalByStateBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getMessageTotalByState(memberId, showType)
    }


    /**
     * 所有消息标为已读
     * @param memberId 会员id
     * @param showType 消息展示范围
     */
    override fun messageReadAll(memberId: Int, showType: Int): Observable<HttpResult<Any>>? {
        // The response body is untyped, so no updated count comes back from this call; like the
        // count query, it returns null if the service can't be obtained.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.messageReadAll(memberId, showType)
    }
}
