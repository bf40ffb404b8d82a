/*
 * Checks whether the selected technician serves the location shown in the View. After confirming a
 * member id, it sends the technician id and coordinates through CheckTechServiceRangeModel. It
 * then passes the response data, possibly null, to the View.
 */
package com.torlemex.user.ui.address.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.address.mvp.model.CheckTechServiceRangeModel
import com.torlemex.user.ui.address.mvp.contract.CheckTechServiceRangeContract

class CheckTechServiceRangePresenter  : BasePresenter<CheckTechServiceRangeContract.View, CheckTechServiceRangeModel>(),
    CheckTechServiceRangeContract.Presenter {

    /**
     * 获取memberId
     */
    private fun getMemberId():Int{
        // -1 when no user is logged in or the user has no memberId.
        return LoginResultHelp.getUser()?.memberId?:-1
    }

    override fun createModel(): CheckTechServiceRangeModel {
        return CheckTechServiceRangeModel()
    }

    /**
     * 校验上门服务
     */
    override fun httpCheckTechServiceRange() {
        // Returns silently when no member id is available, so the View gets no callback.
        if (getMemberId() == -1) return
        this.mView?.let {
            this.mModel?.checkTechServiceRange(
                getMemberId(),
                it.getTechId(),
                it.getLon(),
                it.getLat()
            )?.httpResult(mView, mModel) {
                this.mView?.onCheckTechServiceRangeSuccess(it.data)
            }
        }
    }
}
