/*
 * Turns the history filters into an ordered query map and requests one page of wallet or balance
 * records from the user API service. Both methods build the same map (member id, optional time
 * bounds, page number, and page size 20) and differ only in the service call. Any change to the
 * paging rules must be made in both.
 */
package com.torlemex.user.ui.wallet.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.BalanceInfoBean
import com.torlemex.user.api.WalletInfoBean
import com.torlemex.user.ui.wallet.mvp.contract.WalletDetailContract
import io.reactivex.rxjava3.core.Observable

class WalletDetailModel : BaseModel(), WalletDetailContract.Model {

    override fun getWalletInfoList(
        memberId: Int,
        startTime: String,
        endTime: String,
        pn: Int
    ): Observable<HttpPageResult<WalletInfoBean>>? {
        val map: LinkedHashMap<String, Any> = LinkedHashMap()
        map["memberId"] = memberId
        // An empty bound adds no key, so that end of the range stays open; for example, an empty
        // startTime with a set endTime sends only endTime.
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        // page size
        map["ps"] = 20

        val service = retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
        return service?.getWalletInfoList(map)
    }

    override fun getBalanceInfoList(
        memberId: Int,
        startTime: String,
        endTime: String,
        pn: Int
    ): Observable<HttpPageResult<BalanceInfoBean>>? {
        val map: LinkedHashMap<String, Any> = LinkedHashMap()
        map["memberId"] = memberId
        if (startTime.isNotEmpty()) {
            map["startTime"] = startTime
        }
        if (endTime.isNotEmpty()) {
            map["endTime"] = endTime
        }
        map["pn"] = pn
        // page size
        map["ps"] = 20

        // Returns null when the factory or service is missing, the same as in getWalletInfoList.
        val service = retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
        return service?.getBalanceInfoList(map)
    }
}
