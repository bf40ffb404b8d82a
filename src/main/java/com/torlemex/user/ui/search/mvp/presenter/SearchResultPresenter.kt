/*
 * Runs two search requests for the view: suggestions for the typed word, and full results built
 * from the word, order, coordinates and page number. Each request reads these inputs from the view
 * at call time, and results return through view callbacks.
 */
package com.torlemex.user.ui.search.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.search.mvp.contract.SearchResultContract
import com.torlemex.user.ui.search.mvp.model.SearchResultModel

class SearchResultPresenter : BasePresenter<SearchResultContract.View, SearchResultModel>(), SearchResultContract.Presenter {
    override fun createModel(): SearchResultModel {
        return SearchResultModel()
    }

    override fun httpGetPullDownList() {

        mView?.let{
            // An empty word sends no request, and suggestions load without the loading indicator.
            if (it.getWord().isNotEmpty()){
                mModel?.getPullDownList(it.getWord())?.httpResult(mView,mModel,isShowLoading = false){
                    mView?.onGetPullDownListSuccess(it.data)
                }
            }
        }

    }

    override fun httpGetSearchResult() {
        mView?.let{
            mModel?.getSearchResult(it.getWord(),it.getOrder(),it.getLon(),it.getLat(),it.getPn())?.httpResult(mView,mModel) {
                // Null entries are dropped, and a missing total is passed as -1.
                mView?.onGetSearchResultListSuccess(it.data?.filterNotNull(),it.total?:-1)
            }
        }

    }
}
