/*
 * Builds the request for the order list as a string map of query values, and sends deletions by
 * member and order number. Both go through the public API service from the retrofit factory.
 * Either result is null when the factory or service is null.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.OrderListBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class OrderListModel : BaseModel(), OrderListContract.Model {

    /**
     * 获取订单列表
     */
    override fun getOrderList(
        memberId: Int,
        bizCode: String,
        orderState: Int,
        pn: Int
    ): Observable<HttpPageResult<OrderListBean>>? {
        val map = mutableMapOf<String, String>()

        // Every value is converted to a string; memberId may arrive as -1 when no user is logged
        // in.
        map["memberId"] = memberId.toString()
        map["bizCode"] = bizCode
        map["pn"] = pn.toString()
        // Page size is fixed at 20; only pn changes from one page request to the next.
        map["ps"] = "20"
        map["memberOrderState"] = orderState.toString()
        return getRetrofitFactory()?.obtainRetrofitApiService(
            ApiPublicService::class.java
        )?.getOrderList(map)
    }

    override fun deleteOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(
            ApiPublicService::class.java
        )?.deleteOrder(memberId, orderNo)
    }
}
