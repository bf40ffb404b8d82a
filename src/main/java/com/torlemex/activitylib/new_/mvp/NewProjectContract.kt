/*
 * Defines the model, view and presenter roles for a paged list of new projects filtered by
 * catalog. The presenter reads the query values from the view, passes them to the model's
 * Observable calls, and reports results back through the view's success callbacks.
 */
package com.torlemex.activitylib.new_.mvp

import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.activitylib.api.NewProjectBean
import com.torlemex.activitylib.api.NewProjectResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

interface NewProjectContract {
    interface Model : BaseContract.Model {
        /**
         * Nullable, so an implementation can return no request; callers chain with ?. and then
         * nothing runs.
         */
        fun getCatalogList(): Observable<HttpPageResult<ActivityCatalogBean>>?
        fun getNewProjectList(
            projectId: Int, catalogFirstId: Int, lat: Double, lon: Double, pn: Int
        ): Observable<NewProjectResultBean>?
    }

    interface View : BaseContract.View {
        fun getProjectId(): Int
        fun getCatalogFirstId(): Int
        fun getLat(): Double
        fun getLon(): Double
        fun getPn(): Int

        fun onGetCatalogListSuccess(data: List<ActivityCatalogBean>?)
        fun onGetNewProjectListSuccess(data: List<NewProjectBean>?, total: Int, summary: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        //获取目录列表
        fun httpGetCatalogList()

        //获取新活动列表
        fun httpGetNewProjectList()
    }

}
