/*
 * Declares the contract for loading one page of an order list. The view supplies the page number
 * and business code, the presenter fetches the page from the model, and the view receives that
 * page's items with a total count.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.OrderReverseListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

interface OrderReverseListContract {
    interface View : BaseContract.View {
        fun onGetOrderReverseListSuccess(list: List<OrderReverseListBean>?, total: Int)

        fun getPn(): Int

        fun getBizCode(): String
    }

    interface Model : BaseContract.Model {
        fun getOrderReverseList(
            memberId: Int,
            bizCode: String,
            pn: Int
        ): Observable<HttpPageResult<OrderReverseListBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOrderReverseList()
    }
}
