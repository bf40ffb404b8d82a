/*
 * Sets out the MVP roles for the favourites screen. The Model returns nullable RxJava observables
 * for the paged fetch, delete and add requests. The Presenter offers a matching http call for
 * each, and the View supplies the page number and receives the success callbacks.
 */
package com.torlemex.shoes.ui.collect.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ShoesCollectBean
import io.reactivex.rxjava3.core.Observable

interface ShoesCollectContract {
    interface Model : BaseContract.Model {
        fun getShoesCollect(memberId: Int, pn: Int): Observable<HttpPageResult<ShoesCollectBean>>?
        fun deleteCollect(memberId: Int, skuId: Int): Observable<HttpResult<Any>>?
        fun addCollect(memberId: Int, skuIds: List<Int>): Observable<HttpResult<Any>>?
    }

    interface View : BaseContract.View {
        /**
         * The presenter reads this when it fetches a page, so the view holds the paging state.
         */
        val pn: Int
        fun onAddCollectSuccess(projectId: Int, skuIds: List<Int>)
        fun onDeleteCollectSuccess(projectId: Int, skuId: Int)
        fun onGetShoesCollectSuccess(list: List<ShoesCollectBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetShoesCollect()
        fun httpDeleteCollect(projectId: Int, skuId: Int)
        fun httpAddCollect(projectId: Int, skuIds: List<Int>)

    }
}
