/*
 * Declares the MVP roles for the hot-search screen. The presenter's httpGetHotSearchList asks the
 * model for an Observable of hot search words and passes the list to
 * View.onGetHotSearchListSuccess. The view also exposes the current keyword.
 */
package com.torlemex.shoes.ui.search.mvp

import com.torlemex.baselib.api.HotSearchBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ShoesSearchContract {

    interface View : BaseContract.View {

        fun onGetHotSearchListSuccess(hotSearchList: List<HotSearchBean>?)

        //关键字
        val word: String

    }


    interface Presenter : BaseContract.Presenter<View> {

        //获取热搜词
        fun httpGetHotSearchList()
    }


    interface Model : BaseContract.Model {

        //获取热搜词
        fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>?

    }


}
