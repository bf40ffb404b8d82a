package com.torlemex.user.ui.search.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.SearchResultBean
import io.reactivex.rxjava3.core.Observable

/**
 * Search result contract. The presenter reads the query inputs from the view and passes them to
 * the model.
 */
interface SearchResultContract {

    interface Model : BaseContract.Model {

        /**
         * Model elements are String?, while the view callback below takes non-null String
         * elements.
         */
        fun getPullDownList(word: String): Observable<HttpResult<MutableList<String?>>>?

        fun getSearchResult(
            word: String,
            order: String,
            lon: Double,
            lat: Double,
            pn: Int
        ): Observable<HttpPageResult<SearchResultBean>>?

    }

    interface View : BaseContract.View {

        fun getWord(): String

        fun getLat(): Double

        fun getLon(): Double

        fun getOrder(): String

        fun getPn(): Int


        fun onGetPullDownListSuccess(list: MutableList<String>?)

        /**
         * total arrives together with the page list and is reported separately from its size.
         */
        fun onGetSearchResultListSuccess(
            list: MutableList<SearchResultBean>?,
            total: Int
        )

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpGetPullDownList()

        fun httpGetSearchResult()

    }
}
