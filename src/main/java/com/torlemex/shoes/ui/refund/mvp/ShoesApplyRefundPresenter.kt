/*
 * Presents the refund-application screen. It checks for a logged-in member and a chosen refund
 * reason, gathers the form values from the view, asks the model for the request and, on success,
 * notifies the view. It also loads the refund option list for display.
 */
package com.torlemex.shoes.ui.refund.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * 申请售后-退款
 */
class ShoesApplyRefundPresenter :
    BasePresenter<ShoesApplyRefundContract.View, ShoesApplyRefundModel>(),
    ShoesApplyRefundContract.Presenter {

    override fun createModel() = ShoesApplyRefundModel()


    /**
     * Falls back to -1 when LoginResultHelp returns no user; -1 stands for "no member".
     */
    private fun getMemberId(): Int {
        val finalUser = LoginResultHelp.getUser()
        return finalUser?.memberId ?: -1
    }

    override fun httpGetWashShoesApplyRefund() {
        // When the model gives no observable, nothing is requested and the view is not called.
        val o = mModel?.getWashShoesApplyRefund() ?: return
        o.httpResult(mView, mModel) {
            mView?.onGetWashShoesApplyRefundListSuccess(it.data)
        }
    }

    override fun httpApplyRefund(skuIds: List<Int>, skuQuantityList: List<Int>) {
        // Without a member the request is dropped silently and no message reaches the view.
        if (this.getMemberId() == -1) {
            return
        }
        val view = mView ?: return
        // A reason id of -1 means none has been picked, so an error is shown and no request is
        // sent.
        if (view.reverseReasonId == -1) {
            mView?.showError("请选择退款原因")
            return
        }

        // getMemberId is called again here, so the login state is read a second time.
        val o = mModel?.applyRefund(
            memberId = this.getMemberId(),
            orderNo = view.orderNo,
            skuIds = skuIds,
            skuQuantityList = skuQuantityList,
            refundFee = view.refundFee,
            reverseReasonId = view.reverseReasonId,
            remark = view.remark,
            remarkPhotoList = view.remarkPhotoList
        ) ?: return
        o.httpResult(mView, mModel) {
            mView?.onShoesApplyRefundSuccess()
        }
    }
}
