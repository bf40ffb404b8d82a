/*
 * Builds the public API service from the retrofit factory and asks it for one order's details. Any
 * null along the chain makes the result null.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class OrderDetailsModel : BaseModel(), OrderDetailsContract.Model {
    override fun getOrderDetails(memberId: Int, orderNo: String): Observable<HttpResult<OrderDetailsBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(
            ApiPublicService::class.java
        )?.getOrderDetails(memberId, orderNo)
    }

}
