/*
 * Defines the MVP contract for the search page's hot-search list: the Presenter's
 * httpGetHotSearchList pairs with the Model's getHotSearchList, and the results reach the View
 * through onGetHotSearchListSuccess.
 */
package com.torlemex.user.ui.search.mvp.contract

import com.torlemex.baselib.api.HotSearchBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SearchContract {
    interface Model : BaseContract.Model {

        fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>?

    }

    interface View : BaseContract.View {

        fun getWord(): String

        fun onGetHotSearchListSuccess(list: List<HotSearchBean>?)

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpGetHotSearchList()

    }
}
