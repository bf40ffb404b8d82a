/*
 * Loads and deletes orders for the logged-in member through OrderChildModel. It reads the state
 * and page from the view and sends results back through the view callbacks.
 */
package com.torlemex.user.ui.main.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.main.mvp.contract.OrderChildContract
import com.torlemex.user.ui.main.mvp.model.OrderChildModel

class OrderChildPresenter :
    BasePresenter<OrderChildContract.View, OrderChildModel>(),
    OrderChildContract.Presenter {
    override fun createModel(): OrderChildModel = OrderChildModel()
    /**
     * Read anew on each access from LoginResultHelp, so it follows the current login; -1 means
     * there is no user.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpGetOrderChildList() {
        // With no logged-in user, the request is skipped and the view gets no callback.
        if (memberId == -1) return
        mView?.apply {
            mModel?.getOrderChildList(memberId, state, pn)?.httpResult(
                mView,
                mModel
            ) {
                mView?.onGetOrderChildListSuccess(it.data, it.total ?: -1)
            }
        }
    }

    override fun httpOrderDelete(orderNo: String) {
        if (memberId == -1) return
        mModel?.orderDelete(memberId, orderNo)?.httpResult(
            mView,
            mModel
        ) {
            mView?.onOrderDeleteSuccess()
        }
    }
}
