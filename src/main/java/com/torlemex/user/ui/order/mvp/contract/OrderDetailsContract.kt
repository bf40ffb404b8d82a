/*
 * Contract for loading one order's details. The View supplies the order number and receives both
 * the raw OrderDetailsBean and a list of adapter rows.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.adapter.OrderDetailsAdapter
import com.torlemex.user.api.OrderDetailsBean

import io.reactivex.rxjava3.core.Observable

interface OrderDetailsContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun onOrderDetailsUiDataList(dataList: MutableList<OrderDetailsAdapter.Bean>)
        fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * HTTP获取订单详情
         */
        fun httpGetOrderDetails(isShowLoading: Boolean = true)
    }

    interface Model : BaseContract.Model {
        fun getOrderDetails(memberId: Int, orderNo: String): Observable<HttpResult<OrderDetailsBean>>?
    }
}
