/*
 * Builds the message list screen's network calls by getting Retrofit service interfaces from the
 * base model's factory and returning their observables without subscribing.
 */
package com.torlemex.user.ui.message.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.MessageListBean
import com.torlemex.user.ui.message.mvp.contract.MessageListContract
import io.reactivex.rxjava3.core.Observable

class MessageListModel : BaseModel(), MessageListContract.Model {
    override fun getMessageList(
        memberId: Int,
        showType: Int,
        msgType: Int,
        pn: Int
    ): Observable<HttpPageResult<MessageListBean>>? {
        // Yields null when the factory or service is unavailable, and the presenter's safe call
        // then sends no request.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getMessageList(memberId, showType, msgType, pn)
    }

    override fun messageRead(memberId: Int, messageId: Int): Observable<HttpResult<Any>>? {
        // Mark-read goes through the shared public service, while the list uses the user-module
        // service.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.messageRead(memberId, messageId)
    }
}
