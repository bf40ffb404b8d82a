/*
 * Runs the details request. It reads id and coordinates from the attached view, asks the model for
 * the observable, and passes it through the shared httpResult extension, which delivers the
 * response data to the view.
 */
package com.torlemex.user.ui.service.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.service.mvp.contract.ServiceProjectDetailsContract
import com.torlemex.user.ui.service.mvp.model.ServiceProjectDetailsModel

class ServiceProjectDetailsPresenter : BasePresenter<ServiceProjectDetailsContract.View, ServiceProjectDetailsModel>(), ServiceProjectDetailsContract.Presenter {
    override fun createModel(): ServiceProjectDetailsModel {
        return ServiceProjectDetailsModel()
    }

    override fun httpGetServiceProjectDetails() {
        // With no view attached, observable stays null and no request is made.
        val observable = mView?.let { view ->
            mModel?.getServiceProjectDetails(view.getProjectId(), view.getLat(), view.getLon())
        }
        observable?.httpResult(mView, mModel) {
            mView?.onGetServiceProjectDetailsSuccess(it.data)
        }
    }
}
