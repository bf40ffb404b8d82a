/*
 * Asks SearchModel for the hot-search list and passes the response data to the view's success
 * callback.
 */
package com.torlemex.user.ui.search.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.search.mvp.contract.SearchContract
import com.torlemex.user.ui.search.mvp.model.SearchModel

class SearchPresenter : BasePresenter<SearchContract.View, SearchModel>(), SearchContract.Presenter {
    override fun createModel(): SearchModel {
        return SearchModel()
    }

    override fun httpGetHotSearchList() {

        // Nothing is sent if the model is null; the lambda only forwards the data to the view.
        mModel?.getHotSearchList()?.httpResult(mView,mModel) {
            mView?.onGetHotSearchListSuccess(it.data)
        }

    }
}
