/*
 * Defines the contract for a screen that shows a money-off activity and its project list. The View
 * supplies the request inputs (activity id, project id, first-level catalog id, location and page
 * number) and receives the results. The Model turns those inputs into Observables of network
 * responses. The Presenter reads the View's getters, calls the Model and passes each result back
 * to the matching View callback.
 */
package com.torlemex.activitylib.mvp

import com.torlemex.activitylib.api.MoneyOffInfoBean
import com.torlemex.activitylib.api.MoneyOffInfoProjectBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface MoneyOffProjectListContract {

    interface View : BaseContract.View {

        /**
         * 活动id
         */
        fun getActivityId(): Int

        /**
         * 项目id，为-1时不传
         */
        fun getProjectId(): Int

        /**
         * 一级分类id
         */
        fun getCatalogFirstId(): Int

        /**
         * 纬度
         */
        fun getLat(): Double

        /**
         * 经度
         */
        fun getLon(): Double

        /**
         * 分页页码
         */
        fun getPn(): Int

        /**
         * Receives the data field of the HttpResult wrapper, which may be null.
         */
        fun onGetMoneyOffInfoSuccess(data: MoneyOffInfoBean?)

        /**
         * 回调结果
         * @param data 满减项目列表数据
         */
        fun onGetMoneyOffInfoProjectListSuccess(data: MutableList<MoneyOffInfoProjectBean.ProjectBean>?, total: Int, summary: Int)
    }

    interface Model : BaseContract.Model {

        /**
         * 活动主页基本信息
         */
        fun getMoneyOffInfo(activityId: Int, lat: Double, lon: Double): Observable<HttpResult<MoneyOffInfoBean>>?

        /**
         * 满减项目列表
         */
        fun getMoneyOffProjectList(
            activityId: Int, projectId: Int, catalogFirstId: Int, lat: Double, lon: Double, pn: Int
        ): Observable<MoneyOffInfoProjectBean>?
    }

    interface Presenter : BaseContract.Presenter<View> {

        /**
         * Uses the activity id and location from the View, and delivers the result to
         * onGetMoneyOffInfoSuccess.
         */
        fun httpGetMoneyOffInfo()

        /**
         * 获取满减项目列表
         */
        fun httpGetMoneyOffProjectList()
    }
}
