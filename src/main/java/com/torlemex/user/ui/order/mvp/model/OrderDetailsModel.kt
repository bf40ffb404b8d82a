/*
 * Fetches one order's details for a member by passing the member id and order number straight to
 * the user service.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.OrderDetailsBean
import com.torlemex.user.ui.order.mvp.contract.OrderDetailsContract

import io.reactivex.rxjava3.core.Observable

class OrderDetailsModel : BaseModel(), OrderDetailsContract.Model {
    override fun getOrderDetails(
        memberId: Int,
        orderNo: String
    ): Observable<HttpResult<OrderDetailsBean>>? {
        // Yields null instead of a request when retrofitFactory or the obtained service is null.
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.getOrderDetails(memberId,orderNo)
    }
}
