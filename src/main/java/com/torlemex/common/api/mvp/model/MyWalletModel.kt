/*
 * Loads the member's wallet by passing memberId straight to ApiPublicService, and returns null in
 * place of the Observable when the retrofit factory or the service is unavailable.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.MyWalletBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.MyWalletContract
import io.reactivex.rxjava3.core.Observable

/**
 * 我的钱包接口
 */
class MyWalletModel : BaseModel(), MyWalletContract.Model {

    /**
     * 获取我的钱包
     */
    override fun getMyWallet(memberId: Int): Observable<HttpResult<MyWalletBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getMyWallet(memberId)
    }
}
