/*
 * Declares the view, presenter and model roles for loading the catalog list. The presenter calls
 * the model's getCatalogList and passes the unwrapped list to onGetCatalogListSuccess.
 */
package com.torlemex.user.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.CatalogListBean

import io.reactivex.rxjava3.core.Observable

interface CatalogListContract {
    interface View : BaseContract.View{
        /** 获取数据成功 */
        fun onGetCatalogListSuccess(list:List<CatalogListBean>?)
    }

    interface Presenter : BaseContract.Presenter<View>{
        fun httpGetCatalogList()
    }

    interface Model : BaseContract.Model{
        /**
         * A null Observable means the presenter sends no request.
         */
        fun getCatalogList():Observable<HttpResult<List<CatalogListBean>>>?
    }
}
