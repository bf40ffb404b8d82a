/*
 * Asks the server whether the View's location lies in the technician's service range and hands the
 * result to the View. The request is skipped when no member is logged in, when the View or model
 * is absent, or when no Observable could be built.
 */
package com.torlemex.common.ui.address.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.ui.address.mvp.contract.CheckTechServiceRangeContract
import com.torlemex.common.ui.address.mvp.model.CheckTechServiceRangeModel

class CheckTechServiceRangePresenter: BasePresenter<CheckTechServiceRangeContract.View, CheckTechServiceRangeModel>(), CheckTechServiceRangeContract.Presenter {

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    override fun createModel(): CheckTechServiceRangeModel {
        return CheckTechServiceRangeModel()
    }

    override fun httpCheckTechServiceRange() {
        val memberId = getMemberId()
        if (memberId == -1) return

        val mView = mView
        if (mView != null) {
            val mModel = mModel
            if (mModel != null) {
                val observable = mModel.checkTechServiceRange(memberId,mView.getTechId(),mView.getLon(),mView.getLat())
                if (observable != null) {
                    observable.httpResult(mView, mModel) {
                        // The callback re-reads the presenter's mView, so no result is delivered
                        // if it became null; it.data may itself be null.
                        this@CheckTechServiceRangePresenter.mView?.onCheckTechServiceRangeSuccess(it.data)
                    }
                }
            }
        }
    }


}
