/*
 * Connects the money-off screen's View to MoneyOffProjectListModel. Each request method reads its
 * parameters from the View, gets an Observable from the Model and subscribes through the
 * httpResult extension. On success it hands the unwrapped data to the View's callback. Nothing
 * happens when the View or Model is not attached.
 */
package com.torlemex.activitylib.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class MoneyOffProjectListPresenter : BasePresenter<MoneyOffProjectListContract.View, MoneyOffProjectListModel>(),
    MoneyOffProjectListContract.Presenter {
    override fun createModel(): MoneyOffProjectListModel = MoneyOffProjectListModel()

    override fun httpGetMoneyOffInfo() {
        // Returns early when the View has detached or the Model has not been created, so no
        // request is sent.
        val view = getMView() ?: return
        val model          = getMModel() ?: return
        val observable     = model.getMoneyOffInfo(view.getActivityId(), view.getLat(), view.getLon())
        // The callback reads getMView() again because the View may detach before the response
        // arrives.
        observable?.httpResult(getMView(), getMModel()) { result ->
            getMView()?.onGetMoneyOffInfoSuccess(result.data)
        }
    }

    override fun httpGetMoneyOffProjectList() {
        val view = getMView() ?: return
        val model          = getMModel() ?: return
        val observable     = model.getMoneyOffProjectList(view.getActivityId(), view.getProjectId(), view.getCatalogFirstId(), view.getLat(), view.getLon(), view.getPn())
        // Unlike httpGetMoneyOffInfo, this passes true as the third argument to httpResult. A
        // missing total or summary is reported as 0, and the list is copied into a new mutable
        // list.
        observable?.httpResult(getMView(), getMModel(), true, { result ->
            getMView()?.onGetMoneyOffInfoProjectListSuccess(result.data?.toMutableList(), result.total ?: 0, result.summary ?: 0)
        })
    }

}
