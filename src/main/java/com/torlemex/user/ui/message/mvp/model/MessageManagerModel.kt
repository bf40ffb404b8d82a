/*
 * Supplies the network call behind the message totals by delegating to the user API service built
 * by the shared Retrofit factory.
 */
package com.torlemex.user.ui.message.mvp.model

import com.torlemex.baselib.factory.RetrofitFactoryImp
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.MessageTotalByStateBean
import com.torlemex.user.ui.message.mvp.contract.MessageManagerContract

import io.reactivex.rxjava3.core.Observable

class MessageManagerModel : BaseModel(), MessageManagerContract.Model {
    /**
     * Yields null when retrofitFactory is null, so callers must handle a missing Observable.
     */
    override fun getMessageManagerTotalByState(memberId: Int): Observable<HttpResult<MessageTotalByStateBean>>? {
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)
            ?.getMessageTotalByState(memberId)
    }
}
