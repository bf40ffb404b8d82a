/*
 * Wraps two bank card calls, fetching a member's saved cards and deleting one by id. Each returns
 * ApiUserService's Observable, or null when no retrofit factory or service is available.
 */
package com.torlemex.user.bank.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.BankCardBean
import com.torlemex.user.bank.mvp.contract.BankCardManagerContract
import io.reactivex.rxjava3.core.Observable

class BankCardManagerModel : BaseModel(), BankCardManagerContract.Model {

    override fun getBankCardManagerList(memberId: Int): Observable<HttpResult<List<BankCardBean>>>? {

        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService:: class.java)
            ?.getBankCardList(memberId)
    }

    override fun deleteBankCard(
        memberId: Int,
        bankCardId: Int
    ): Observable<HttpResult<Any?>>? {
        // No card data comes back, only an untyped HttpResult.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.deleteBankCard(
                memberId,
                bankCardId
            )
    }

}
