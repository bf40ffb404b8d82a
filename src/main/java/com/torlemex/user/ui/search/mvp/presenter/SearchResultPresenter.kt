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
            // An empty word sends no pull-down request at all.
            if (it.word.isNotEmpty()){
                mModel?.getPullDownList(it.word)?.httpResult(mView,mModel,isLoading = false){
                    mView?.onGetPullDownListSuccess(it.data)
                }
            }
        }

    }

    override fun httpGetSearchResult() {
        mView?.let{
            mModel?.getSearchResult(it.word,it.order,it.lon,it.lat,it.pn)?.httpResult(mView,mModel) {
                // -1 marks a missing total, apart from a real count of zero.
                mView?.onGetSearchResultListSuccess(it.data,it.total?:-1)
            }
        }

    }
}
