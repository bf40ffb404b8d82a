/*
 * Builds the wallet request from the shared Retrofit factory's user service. Because of the chain
 * of safe calls, it returns null instead of a request when the factory or the service is missing.
 */
package com.torlemex.user.ui.wallet.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.MyWalletBean
import com.torlemex.user.ui.wallet.mvp.contract.MyWalletContract
import io.reactivex.rxjava3.core.Observable

class MyWalletModel : BaseModel(), MyWalletContract.Model {
    override fun getMyWallet(memberId: Int): Observable<HttpResult<MyWalletBean>>? {
        return getRetrofitFactory()?.obtainRetrofitUserService(ApiUserService::class.java)?.getMyWallet(memberId)
    }
}
