/*
 * Connects the search-result model to the view, reading query values from the view on each call.
 * Suggestions are fetched only for a non-empty keyword. Results are fetched with whatever word,
 * order, coordinates and page the view reports.
 */
package com.torlemex.shoes.ui.search.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesSearchResultPresenter : BasePresenter<ShoesSearchResultContract.View, ShoesSearchResultModel>(), ShoesSearchResultContract.Presenter {

    override fun createModel(): ShoesSearchResultModel {
        return ShoesSearchResultModel()
    }

    //获取搜索下拉列表
    override fun httpGetShoesPullDownList() {
        // A detached view or an empty word means no request is made and no callback is sent.
        mView?.let {
            //关键字搜索必须在有关键字的情况下
            if (it.word.isNotEmpty()) {
                mModel?.getShoesPullDownList(it.lon, it.lat, it.word)?.let {
                    // This call passes an extra false to httpResult, while the result request
                    // below relies on the default for that argument.
                    it.httpResult(mView, mModel, false) {
                        mView?.onGetShoesPullDownListSuccess(it.data)
                    }
                }
            }
        }
    }

    //获取搜索结果
    override fun httpGetShoesSearchResult() {
        // Unlike suggestions, results are requested even when the word is empty.
        mView?.let {
            mModel?.getShoesSearchResult(
                it.word,
                it.order,
                it.lon,
                it.lat,
                it.pn
            )
        }?.let {
            it.httpResult(mView, mModel) {
                // A missing total is reported as -1, so the view can tell an absent count from a
                // real zero.
                mView?.onGetShoesSearchResultListSuccess(it.data, it.total ?: -1)
            }
        }
    }
}
