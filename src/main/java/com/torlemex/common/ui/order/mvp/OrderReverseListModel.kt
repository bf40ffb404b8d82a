/*
 * Fetches one page of the order list through ApiPublicService, passing member id, business code
 * and page number unchanged, and returns null when the Retrofit factory or service is missing.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.OrderReverseListBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

class OrderReverseListModel : BaseModel(), OrderReverseListContract.Model {
    override fun getOrderReverseList(
        memberId: Int,
        bizCode: String,
        pn: Int
    ): Observable<HttpPageResult<OrderReverseListBean>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getOrderReverseList(memberId, bizCode, pn)
    }
}
