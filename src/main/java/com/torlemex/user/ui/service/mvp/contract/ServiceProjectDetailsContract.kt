/*
 * Declares the three roles for loading service project details. The presenter reads the project id
 * and coordinates from the view and passes them to the model. It then hands the returned bean back
 * to the view.
 */
package com.torlemex.user.ui.service.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ServiceProjectDetailsBean

import io.reactivex.rxjava3.core.Observable

interface ServiceProjectDetailsContract {

    interface View : BaseContract.View {
        fun getProjectId(): Int

        fun getLat(): Double

        fun getLon(): Double

        fun onGetServiceProjectDetailsSuccess(bean: ServiceProjectDetailsBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetServiceProjectDetails()
    }

    interface Model : BaseContract.Model {
        fun getServiceProjectDetails(projectId: Int, lat: Double, lon: Double): Observable<HttpResult<ServiceProjectDetailsBean?>>?
    }
}
