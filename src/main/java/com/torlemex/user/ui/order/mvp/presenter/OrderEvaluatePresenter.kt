/*
 * Reads an order score, review text and image paths from the view and sends them through
 * OrderEvaluateModel. It calls onOrderEvaluateSuccess from the httpResult callback.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.order.mvp.contract.OrderEvaluateContract
import com.torlemex.user.ui.order.mvp.model.OrderEvaluateModel

class OrderEvaluatePresenter : BasePresenter<OrderEvaluateContract.View, OrderEvaluateModel>(),
                               OrderEvaluateContract.Presenter {

    override fun createModel(): OrderEvaluateModel {
        return OrderEvaluateModel()
    }

    override fun httpOrderEvaluate() {
        if (null == mView) return
        // Null view properties fall back to an empty string or a score of 0 before the request is
        // built.
        mModel?.orderEvaluate(
                getMemberId(), mView?.orderNo ?: "", mView?.businessScore ?: 0,
                mView?.businessEvaluate ?: "", mView?.businessImageFiles ?: ""
        )?.httpResult(mView, mModel, false) {
            mView?.onOrderEvaluateSuccess()
        }


    }

    /**
     * Returns -1 when no user is logged in.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    /**
     * Returns false after showing an error when no user is logged in or the review text is empty;
     * a null review text passes this check.
     */
    fun isHttp(): Boolean {
        if (getMemberId() == -1) {
            mView?.showError("未获取到用户信息")
            return false
        }
        if (mView?.businessEvaluate?.isEmpty() == true) {
            mView?.showError("请填写商家的评价")
            return false
        }
        return true
    }

}
