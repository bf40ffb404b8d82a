/*
 * Builds the account-closing request by obtaining ApiPublicService from the inherited
 * retrofitFactory and passing the member id straight through.
 */
package com.torlemex.user.ui.setting.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.ui.setting.mvp.contract.AccountLogoutContract

import io.reactivex.rxjava3.core.Observable

class AccountLogoutModel : BaseModel(), AccountLogoutContract.Model {
    override fun accountLogout(memberId: Int): Observable<HttpResult<Any>>? {
        // With safe calls, a null retrofitFactory or service yields a null Observable instead of
        // an exception.
        val apiService = retrofitFactory?.obtainRetrofitApiService(
            ApiPublicService::class.java
        )
        return apiService?.accountLogout(memberId)
    }
}
