package com.torlemex.user.activity.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.NotLoginNewcomerSpreeBean
import io.reactivex.rxjava3.core.Observable

//非登录状态-新客利好列表 Contract
interface NotLoginNewcomerSpreeContract {
    //View
    interface View: BaseContract.View {
        /**
         * Both the list and its elements may be null, so the view must handle either.
         */
        fun onGetNewcomerSpreeList(list: List<NotLoginNewcomerSpreeBean?>?)
    }

    //Model
    interface Model: BaseContract.Model {
        /**
         * Nullable so an implementation can return null when no request can be
         * built.
         */
        fun getNewcomerSpreeList(): Observable<HttpPageResult<NotLoginNewcomerSpreeBean?>>?
    }

    //Presenter
    interface Presenter: BaseContract.Presenter<View> {
        fun httpGetNewcomerSpreeList()
    }
}
