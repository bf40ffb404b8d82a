/*
 * Sets out the roles for the technician details screen. The view provides the technician id and
 * the user's coordinates, and it receives the details and the service project list. The presenter
 * drives both requests. The model turns them into Observables.
 */
package com.torlemex.user.ui.technician.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.TechServiceProjectBean
import com.torlemex.user.api.TechnicianDetailsBean

import io.reactivex.rxjava3.core.Observable

interface TechnicianDetailsContract {
    interface View : BaseContract.View {
        /** 技师ID */
        fun getTechId(): Int

        /** 纬度 */
        fun getLat(): Double

        /** 经度 */
        fun getLon(): Double

        /** 获取服务人员详情成功 */
        fun onGetTechnicianDetailsSuccess(bean: TechnicianDetailsBean?)

        /** 获取维修师服务项目列表成功 */
        fun onGetTechServiceProjectList(list: List<TechServiceProjectBean>?)

    }

    /**
     * Both requests show a loading animation by default; pass false to load without it, such as on
     * a silent refresh.
     */
    interface Presenter : BaseContract.Presenter<View> {

        /** 获取服务人员详情
         * @param isLoading 是否加载动画 'true' 是，否则'false'
         */
        fun httpGetTechnicianDetails(isLoading: Boolean = true)

        /** 获取维修师服务项目列表
         * @param isLoading 是否加载动画 'true' 是，否则'false'
         * */
        fun httpGetTechServiceProjectList(isLoading: Boolean = true)
    }

    interface Model : BaseContract.Model {

        /** 获取服务人员详情
         * @param memberId 用户Id -1匿名用户
         * */
        fun getTechnicianDetails(memberId: Int, lat: Double, lon: Double, techId: Int): Observable<HttpResult<TechnicianDetailsBean?>>?

        /** 获取维修师服务项目列表*/
        fun getTechServiceProjectList(lat: Double, lon: Double, techId: Int): Observable<HttpResult<List<TechServiceProjectBean>>>?
    }
}
