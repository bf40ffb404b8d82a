/*
 * Sends list and delete requests for the logged-in member. It reads the filters and page number
 * from the view at call time, so the view must hold the wanted page before httpGetOrderList runs.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class OrderListPresenter : BasePresenter<OrderListContract.View, OrderListModel>(),
    OrderListContract.Presenter {

    /**
     * 订单列表
     */
    override fun httpGetOrderList() {
        // Without a view there is no list type, state or page, so no request is made.
        val view = mView ?: return
        val observable = mModel?.getOrderList(
            memberId = getMemberId(),
            bizCode = view.getBizCode(),
            orderState = view.getMemberOrderState(),
            pn = view.getPn()
        )
        if (observable != null) {
            observable.httpResult(mView, mModel) { result ->
                mView?.onGetOrderListSuccess(
                    result.data,
                    result.total ?: 0
                )
            }
        }
    }

    override fun httpOrderDelete(orderNo: String) {

        mModel?.deleteOrder(memberId = getMemberId(), orderNo = orderNo)?.let {
            it.httpResult(mView, mModel) {
                mView?.onDeleteOrderSuccess()
            }
        }
    }

    override fun createModel() = OrderListModel()

    /**
     * Gives -1 with no logged-in user; unlike the details presenter, the requests here are still
     * sent with that value.
     */
    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1

}
