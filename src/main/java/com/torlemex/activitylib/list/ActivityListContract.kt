/*
 * Defines the MVP roles for the activity list: the presenter reads the view's coordinates, asks
 * the model for the list, and hands the result back to the view.
 */
package com.torlemex.activitylib.list

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

interface ActivityListContract {

    interface View : BaseContract.View {
        val latitude: Double
        val longitude: Double
        fun onGetActivityListSuccess(data: ActivityListBean?)
    }

    interface Model : BaseContract.Model {
        fun getActivityList(lat: Double, lon: Double): Observable<HttpResult<ActivityListBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Callers using this interface get false unless they pass a value.
         */
        fun httpGetActivityList(isShowLoading: Boolean = false)
    }

}
