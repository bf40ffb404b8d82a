/*
 * Sends the order-list and order-delete requests through ApiUserService. Each returns null when
 * retrofitFactory is null.
 */
package com.torlemex.user.ui.main.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.OrderChildListBean
import com.torlemex.user.ui.main.mvp.contract.OrderChildContract
import io.reactivex.rxjava3.core.Observable

class OrderChildModel : BaseModel(), OrderChildContract.Model {
    override fun getOrderChildList(
        memberId: Int,
        state: Int,
        pn: Int
    ): Observable<HttpPageResult<OrderChildListBean>>? {
        val map = mutableMapOf<String, Any>()
        map["memberId"] = memberId
        map["pn"] = pn
        // The page size is fixed at 20 items per request.
        map["ps"] = 20
        // A state of -1 leaves memberOrderState out, so no state filter is sent; any other value
        // is sent as is.
        if (state != -1) map["memberOrderState"] = state
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getOrderChildList(map)
    }

    /**
     * Passes memberId and orderNo straight to the service call, with no query map.
     */
    override fun orderDelete(memberId: Int, orderNo: String): Observable<HttpPageResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.orderDelete(memberId, orderNo)
    }
}
