/*
 * Declares the roles for listing a member's orders filtered by state and for deleting an order.
 * The presenter takes the member id from the logged-in user rather than from the View.
 */
package com.torlemex.user.ui.main.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.OrderChildListBean
import io.reactivex.rxjava3.core.Observable

interface OrderChildContract {

    interface View : BaseContract.View {
        val pn: Int
        /**
         * A state of -1 sends no state filter.
         */
        val state: Int

        fun onGetOrderChildListSuccess(list: List<OrderChildListBean>?, total: Int)
        fun onOrderDeleteSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOrderChildList()
        fun httpOrderDelete(orderNo: String)
    }

    interface Model : BaseContract.Model {
        fun getOrderChildList(
            memberId: Int,
            state: Int,
            pn: Int
        ): Observable<HttpPageResult<OrderChildListBean>>?

        fun orderDelete(memberId: Int, orderNo: String): Observable<HttpPageResult<Any>>?
    }

}
