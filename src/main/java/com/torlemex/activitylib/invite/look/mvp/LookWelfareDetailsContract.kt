/*
 * Defines the roles for loading welfare details, which add a catalog filter to the time range and
 * pn. The model returns an Observable of LookWelfareDetailsBean. The presenter returns the raw
 * bean with its total, and a flattened list of LookWelfareDetailsAdapter.Bean rows.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.LookWelfareDetailsBean
import com.torlemex.activitylib.invite.look.adapter.LookWelfareDetailsAdapter
import com.torlemex.baselib.mvp.BaseContract

import io.reactivex.rxjava3.core.Observable

/**
 * 查看福利详情约定类。
 *
 */
interface LookWelfareDetailsContract {

    interface View : BaseContract.View {
        /**
         * -1 means no catalog filter; the model then omits catalogFirstId.
         */
        fun getCatalogFirstId(): Int
        /**
         * -1 from either time getter leaves that bound unsent and unchecked.
         */
        fun getEndTime(): Long
        fun getStartTime(): Long
        fun getPn(): Int
        fun onGetLookWelfareDetailsSuccess(data: LookWelfareDetailsBean?, total: Int)
        fun onGetLookWelfareDetailsListSuccess(list: List<LookWelfareDetailsAdapter.Bean>?)
    }

    interface Model : BaseContract.Model {
        fun getLookWelfareDetails(
            memberId: Int,
            catalogFirstId: Int,
            startTime: Long,
            endTime: Long,
            pn: Int
        ): Observable<LookWelfareDetailsBean>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetLookWelfareDetails()
        fun checkTimeQualified(startTime: Long, endTime: Long): Boolean
    }
}
