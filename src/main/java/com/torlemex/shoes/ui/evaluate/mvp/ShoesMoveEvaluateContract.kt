/*
 * Defines the evaluation-list screen. The View supplies the factory, project, picture and score
 * filters plus the page number. The Model turns them into two Observable requests, one for summary
 * statistics and one for a page of evaluations. The Presenter triggers these requests and pushes
 * the results back through the two View callbacks. In the shown model and presenter, a value of -1
 * means a filter is unset.
 */
package com.torlemex.shoes.ui.evaluate.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.FactoryEvaluateStatisticsBean
import com.torlemex.shoes.api.ShoesMoveEvaluateBean
import io.reactivex.rxjava3.core.Observable

interface ShoesMoveEvaluateContract {
    interface View : BaseContract.View {
        val factoryId: Int
        val projectId: Int
        val hasPic: Int
        val score: Int
        val pn: Int
        /**
         * Gets the summary counts: all evaluations, those with pictures, and the good, middle and
         * bad ones.
         */
        fun onGetFactoryEvaluateStatisticsSuccess(
            total: Int, hasPicNum: Int,
            goodNum: Int, middleNum: Int, badNum: Int
        )

        /**
         * list may be null, and the shown presenter passes -1 as total when the response has none.
         */
        fun onGetShoesMoveEvaluateSuccess(list: List<ShoesMoveEvaluateBean>?, total: Int)
    }

    interface Model : BaseContract.Model {
        fun getFactoryEvaluateStatistics(factoryId: Int): Observable<HttpResult<FactoryEvaluateStatisticsBean>>?
        fun getShoesMoveEvaluate(
            factoryId: Int,
            projectId: Int,
            hasPic: Int,
            score: Int,
            ps: Int,
            pn: Int
        ): Observable<HttpPageResult<ShoesMoveEvaluateBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetFactoryEvaluateStatistics()
        /**
         * Callers that pass no size request 20 items per page.
         */
        fun httpGetShoesMoveEvaluate(pageSize: Int = 20)
    }
}
