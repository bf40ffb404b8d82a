/*
 * Defines the roles for a paged order list with deletion. The view supplies the list type, the
 * order state filter and the page number for each request. It is told about results through
 * onGetOrderListSuccess and onDeleteOrderSuccess.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.OrderListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 订单列表mvp  契约类
 */
interface OrderListContract {

    interface View : BaseContract.View {
        /**
         * The list is the current page only; total is passed separately for paging.
         */
        fun onGetOrderListSuccess(list: List<OrderListBean>?, total: Int)

        /**
         * 获取列表类型
         */
        fun getBizCode() :String

        fun getMemberOrderState(): Int


       fun onDeleteOrderSuccess()
        /**
         * Page number sent as pn; the page size is not part of this contract.
         */
        fun getPn(): Int


    }


    interface Presenter : BaseContract.Presenter<View> {
        /**
         * 获取订单列表
         */
        fun httpGetOrderList()

        /**
         * On success the view is notified only through onDeleteOrderSuccess, with no order number
         * passed back.
         */
        fun httpOrderDelete(orderNo: String)
    }


    interface Model : BaseContract.Model {

        /**
         * 获取订单列表
         */
        fun getOrderList(
            memberId: Int,
            bizCode: String,
            orderState: Int,
            pn: Int
        ): Observable<HttpPageResult<OrderListBean>>?

        /**
         * 删除订单
         */
        fun deleteOrder(memberId: Int, orderNo: String): Observable<HttpResult<Any>>?
    }
}
