/*
 * Fetches a page of reverse orders for the logged-in member and passes the list and its total
 * count to the view. The view supplies the business code and page number, and the model comes from
 * createModel.
 */
package com.torlemex.common.ui.order.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class OrderReverseListPresenter : BasePresenter<OrderReverseListContract.View, OrderReverseListModel>(),
    OrderReverseListContract.Presenter {

    override fun createModel(): OrderReverseListModel {
        return OrderReverseListModel()
    }
    /**
     * Re-read on every access, falling back to -1 when there is no user or no memberId.
     */
    private val memberId
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpGetOrderReverseList() {
        if (memberId == -1) {
            return
        }
        mView?.let { view ->
            mModel?.getOrderReverseList(
                memberId,
                view.getBizCode(),
                view.getPn()
            )?.httpResult(mView, mModel) {
                // A missing total is reported as 0.
                mView?.onGetOrderReverseListSuccess(it.data, it.total ?: 0)
            }
        }
    }

}
