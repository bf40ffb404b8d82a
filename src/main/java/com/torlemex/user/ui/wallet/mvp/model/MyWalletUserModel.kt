/*
 * Builds both top-up requests the same way: it gets the user API service from the base model's
 * Retrofit factory and passes the four arguments through unchanged. The presenter subscribes to
 * the returned Observable.
 */
package com.torlemex.user.ui.wallet.mvp.model

import com.torlemex.baselib.api.TopUpWxPayBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.wallet.mvp.contract.MyWalletUserContract
import io.reactivex.rxjava3.core.Observable

class MyWalletUserModel : BaseModel(), MyWalletUserContract.Model {

    override fun weChatTopUpMoney(
        memberId: Int,
        orderFee: Int,
        discountFee: Int,
        payMethod: Int
    ): Observable<HttpResult<TopUpWxPayBean>>? {
        // Each step is a safe call, so a missing factory or service makes the method return null
        // instead of an Observable, and callers must allow for that.
        val service = retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
        return service?.weChatTopUpMoney(memberId, orderFee, discountFee, payMethod)
    }

    override fun aliPayTopUpMoney(
        memberId: Int,
        orderFee: Int,
        discountFee: Int,
        payMethod: Int
    ): Observable<HttpResult<String>>? {
        val service = retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
        return service?.aliPayTopUpMoney(memberId, orderFee, discountFee, payMethod)
    }
}
