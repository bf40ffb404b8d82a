/*
 * Declares the roles for loading the paged hot list. The View exposes the location, catalog ids
 * and page number, the Presenter picks one of two Model queries, and results come back through
 * onGetHotListSuccess.
 */
package com.torlemex.user.ui.main.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.HomeCategoryBean
import io.reactivex.rxjava3.core.Observable

interface HomeContract {

    interface View : BaseContract.View {
        val latitude: Double
        val longitude: Double
        val catalogFirstId: Int
        val catalogSecondId: Int
        val pn: Int
        fun onGetHotListSuccess(list: List<HomeCategoryBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetHotList()
    }

    interface Model : BaseContract.Model {
        /**
         * The presenter uses this query when catalogFirstId is -1, so no catalog filter is sent;
         * it uses getHotList otherwise.
         */
        fun getHotListAll(lat: Double, lon: Double, pn: Int): Observable<HttpPageResult<HomeCategoryBean>>?
        fun getHotList(
            lat: Double,
            lon: Double,
            catalogFirstId: Int,
            catalogSecondId: Int,
            pn: Int
        ): Observable<HttpPageResult<HomeCategoryBean>>?
    }

}
