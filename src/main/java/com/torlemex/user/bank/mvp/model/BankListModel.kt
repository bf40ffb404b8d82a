/*
 * Fetches the banks a member can choose from through ApiUserService, yielding null instead of an
 * Observable if the retrofit factory or service is missing.
 */
package com.torlemex.user.bank.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.BankListBean
import com.torlemex.user.bank.mvp.contract.BankListContract
import io.reactivex.rxjava3.core.Observable

class BankListModel : BaseModel(), BankListContract.Model {

    override fun getBankList(memberId: Int): Observable<HttpResult<List<BankListBean>>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService:: class.java)
            ?.getBankList(memberId)
    }

}
