/*
 * Declares the view, presenter and model for a keyword search. The view supplies the keyword
 * through getWord and receives a nullable list of results, the presenter exposes one argument-free
 * request, and the model takes the word and returns a nullable Observable of a non-paged result.
 */
package com.torlemex.user.ui.video.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.CJSearchResultBean
import io.reactivex.rxjava3.core.Observable

interface CJSearchContract {

    interface View : BaseContract.View {
        /** 搜索关键字 */
        fun getWord(): String

        /**
         * 搜索结果获取成功
         */
        fun onCJSearchSuccess(result: List<CJSearchResultBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * Http - 搜索
         */
        fun httpCJSearch()
    }

    interface Model : BaseContract.Model {
        /**
         * Api - 搜索
         */
        fun cjSearch(word: String): Observable<HttpResult<List<CJSearchResultBean>>>?
    }

}
