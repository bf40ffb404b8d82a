/*
 * Defines the roles for loading service details. The view supplies the time range and pn, and the
 * model returns an Observable of LookServiceDetailsBean. The presenter validates the inputs and
 * returns both the raw bean with its total and a flattened row list.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.LookServiceDetailsBean
import com.torlemex.baselib.mvp.BaseContract

import io.reactivex.rxjava3.core.Observable

/**
 * 查看服务详情约定类。
 *
 */
interface LookServiceDetailsContract {

    interface View : BaseContract.View {
        /**
         * -1 from either time getter means no bound: the model omits it and checkTimeQualified
         * does not compare it.
         */
        fun getEndTime(): Long
        fun getStartTime(): Long
        fun getPn(): Int
        fun onGetLookServiceDetailsSuccess(data: LookServiceDetailsBean?, total: Int)
        fun onGetLookServiceDetailsListSuccess(list: List<LookServiceDetailsBean.InviteDetailsList>?)
    }

    interface Model : BaseContract.Model {
        fun getLookServiceDetails(
            memberId: Int,
            startTime: Long,
            endTime: Long,
            pn: Int
        ): Observable<LookServiceDetailsBean>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetLookServiceDetails()
        fun checkTimeQualified(startTime: Long, endTime: Long): Boolean
    }
}
