/*
 * Checks a complaint for a logged-in user, a chosen report type and non-empty content, showing an
 * error and stopping at the first failed check. It then sends the complaint through
 * ComplainOrderModel and notifies the view on success.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.order.mvp.contract.ComplainOrderContract
import com.torlemex.user.ui.order.mvp.model.ComplainOrderModel

class ComplainOrderPresenter : BasePresenter<ComplainOrderContract.View, ComplainOrderModel>(),
                               ComplainOrderContract.Presenter {

    override fun createModel(): ComplainOrderModel {
        return ComplainOrderModel()
    }

    override fun httpComplainOrder() {
        if (null == mView) return
        if (getMemberId() == -1) {
            mView?.showError("未获取到用户信息")
            return
        }
        // A report type of -1 means none was chosen.
        if (mView?.getReportType() == -1) {
            mView?.showError("未选择投诉分类")
            return
        }
        // The elvis makes a null content count as empty, so it is rejected too.
        if (mView?.getContent()?.isEmpty() ?: true) {
            mView?.showError("请输入投诉内容")
            return
        }
        // Once the checks pass, any remaining null view values fall back to 0 or an empty string.
        mModel?.complainOrder(
                getMemberId(), mView?.getBusinessType() ?: 0, mView?.getBusinessId() ?: 0,
                mView?.getOrderNo() ?: "", mView?.getReportType() ?: 0, mView?.getContent() ?: "",
                mView?.getFilePaths() ?: ""
        )?.httpResult(mView, mModel, false) {
            mView?.onComplainOrderSuccess()
        }


    }

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

}
