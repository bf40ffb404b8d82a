/*
 * Checks a refund request in isHttp, then reads its fields from the view and sends them through
 * ApplyRefundsModel. It calls onApplyRefundsSuccess from the httpResult callback, and no request
 * is built unless every check passes.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.order.mvp.contract.ApplyRefundsContract
import com.torlemex.user.ui.order.mvp.model.ApplyRefundsModel

class ApplyRefundsPresenter : BasePresenter<ApplyRefundsContract.View, ApplyRefundsModel>(),
                              ApplyRefundsContract.Presenter {

    override fun createModel(): ApplyRefundsModel {
        return ApplyRefundsModel()
    }

    override fun httpApplyRefunds() {
        if (null == mView || !isHttp()) return
        // Null view values fall back to 0 or an empty string; if the model or its factory yields
        // null, the safe-call chain stops and no request is made.
        mModel?.applyRefunds(
                getMemberId(), mView?.getRefundFee() ?: 0, mView?.getOrderNo() ?: "",
                mView?.getRefundReason() ?: "", mView?.getFilePaths() ?: ""
        )?.httpResult(mView, mModel, false) {
            mView?.onApplyRefundsSuccess()
        }


    }

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    fun isHttp(): Boolean {
        // getMemberId returns -1 when there is no logged-in user, which blocks the request and
        // shows an error.
        if (getMemberId() == -1) {
            mView?.showError("未获取到用户信息")
            return false
        }
        // The == true test lets a null reason pass this check; it is then sent as an empty string.
        if (mView?.getRefundReason()?.isEmpty() == true) {
            mView?.showError("请输入退款原因")
            return false
        }
        return true
    }

}
