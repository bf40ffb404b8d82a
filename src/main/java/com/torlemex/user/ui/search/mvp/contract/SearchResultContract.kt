/*
 * Defines the MVP contract for the search result page, which has pull-down suggestions for a word
 * and a paged result list. The View's getters supply a word, order, coordinates and page number
 * matching getSearchResult's parameters, and the results return through the two success callbacks.
 */
package com.torlemex.user.ui.search.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.SearchResultBean
import io.reactivex.rxjava3.core.Observable

interface SearchResultContract {

    interface Model : BaseContract.Model {

        /**
         * Model elements are non-null String, the same as the view callback below takes.
         */
        fun getPullDownList(word: String): Observable<HttpResult<List<String>>>?

        fun getSearchResult(
            word: String,
            order: String,
            lon: Double,
            lat: Double,
            pn: Int
        ): Observable<HttpPageResult<SearchResultBean?>>?

    }

    interface View : BaseContract.View {

        fun getWord(): String

        fun getLat(): Double

        fun getLon(): Double

        fun getOrder(): String

        fun getPn(): Int


        fun onGetPullDownListSuccess(list: List<String>?)

        /**
         * This callback takes non-null elements, while the Model's getSearchResult yields nullable
         * SearchResultBean elements, so null entries must be handled in between.
         */
        fun onGetSearchResultListSuccess(
            list: List<SearchResultBean>?,
            total: Int
        )

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpGetPullDownList()

        fun httpGetSearchResult()

    }
}
