/*
 * Creates its own model, reads coordinates from the attached view, and passes the response data
 * back to that view.
 */
package com.torlemex.activitylib.list

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ActivityListPresenter : BasePresenter<ActivityListContract.View, ActivityListModel>(), ActivityListContract.Presenter {

    override fun createModel(): ActivityListModel {
        return ActivityListModel()
    }

    override fun httpGetActivityList(isShowLoading: Boolean) {
        // With no attached view nothing is requested, since the coordinates come from it.
        getMView()?.let { view ->
            getMModel()?.getActivityList(view.latitude, view.longitude)?.httpResult(getMView(), getMModel(), isShowLoading) {
                // The data may be null and reaches the view unchanged.
                getMView()?.onGetActivityListSuccess(it.data)
            }
        }
    }

}
