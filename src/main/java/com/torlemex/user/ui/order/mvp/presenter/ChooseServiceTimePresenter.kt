/*
 * Collects a time-slot query from the view, sends it through ChooseServiceTimeModel and hands the
 * returned list in it.data to the view's success callback.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.order.mvp.contract.ChooseServiceTimeContract
import com.torlemex.user.ui.order.mvp.model.ChooseServiceTimeModel

class ChooseServiceTimePresenter : BasePresenter<ChooseServiceTimeContract.View, ChooseServiceTimeModel>(),
                                   ChooseServiceTimeContract.Presenter {

    override fun createModel(): ChooseServiceTimeModel {
        return ChooseServiceTimeModel()
    }

    override fun httpGetChooseServiceTimeList() {
        if (null == mView) return
        // The service time is scaled by 60 and computed as a Long, so a view value of 90 is sent
        // as 5400. A missing day becomes an empty string and missing coordinates become 0.0.
        mModel?.getChooseServiceTimeList(
                mView?.getTechId() ?: 0, mView?.getDay().orEmpty(), mView?.getLon() ?: 0.0, mView?.getLat() ?: 0.0,
                60L * (mView?.getServiceTime() ?: 0)
        )?.httpResult(mView, mModel) {
            mView?.onGetChooseServiceTimeListSuccess(it.data)
        }


    }

}
