/*
 * Contracts for a paged full-reduction list: the presenter passes the view's pn to the model and
 * returns items and total to the view.
 */
package com.torlemex.activitylib.full.mvp

import com.torlemex.activitylib.api.FullReductionListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult

import io.reactivex.rxjava3.core.Observable

interface FullReductionListContact {
    interface View : BaseContract.View {
        val pn:Int
        fun onGetFullReductionListSuccess(data:MutableList<FullReductionListBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetFullReductionList()
    }

    interface Model : BaseContract.Model {
        /**
         * May return null when no request can be built, so callers must handle that case.
         */
        fun getFullReductionList(pn:Int): Observable<HttpPageResult<FullReductionListBean>>?
    }
}
