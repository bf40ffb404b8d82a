/*
 * Defines the roles for loading one order's details. The presenter reads the order number from the
 * view, gets an observable from the model, and reports the loaded bean back through
 * onGetOrderDetailsSuccess.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.OrderDetailsBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 订单详情mvp  契约类
 */
interface OrderDetailsContract {

    interface View : BaseContract.View {
        fun onGetOrderDetailsSuccess(bean: OrderDetailsBean?)
        fun getOrderNo(): String
    }


    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 获取订单详情
         */
        fun httpGetOrderDetails(isShowLoading: Boolean = true)
    }


    interface Model : BaseContract.Model {
        /**
         * 获取订单详情
         */
        fun getOrderDetails(memberId: Int, orderNo: String): Observable<HttpResult<OrderDetailsBean>>?
    }
}
