/*
 * Defines the roles for loading prize details. The presenter reads the time range and pn from the
 * view and asks the model for an Observable of LookPrizeDetailsBean. It then returns the whole
 * bean with its total, followed by a flattened list of rows.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.LookPrizeDetailsBean
import com.torlemex.baselib.mvp.BaseContract

import io.reactivex.rxjava3.core.Observable

/**
 * 查看奖励详情约定类。
 *
 */
interface LookPrizeDetailsContract {

    interface View : BaseContract.View {
        /**
         * A value of -1 from getEndTime or getStartTime leaves that bound out of the request and
         * skips the presenter's range check.
         */
        fun getEndTime(): Long
        fun getStartTime(): Long
        fun getPn(): Int
        fun onGetLookPrizeDetailsSuccess(data: LookPrizeDetailsBean?, total: Int)
        fun onGetLookPrizeDetailsListSuccess(list: List<LookPrizeDetailsBean.InviteDetailsList>?)
    }

    interface Model : BaseContract.Model {
        fun getLookPrizeDetails(
            memberId: Int,
            startTime: Long,
            endTime: Long,
            pn: Int
        ): Observable<LookPrizeDetailsBean>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetLookPrizeDetails()
        fun checkTimeQualified(startTime: Long, endTime: Long): Boolean
    }
}
