/*
 * Connects the hot-search model to the view. createModel supplies the model, and
 * httpGetHotSearchList subscribes through httpResult and passes the response data, which may be
 * null, to the view.
 */
package com.torlemex.shoes.ui.search.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesSearchPresenter : BasePresenter<ShoesSearchContract.View, ShoesSearchModel>(), ShoesSearchContract.Presenter {

    override fun createModel(): ShoesSearchModel {
        return ShoesSearchModel()
    }

    //获取热搜词
    override fun httpGetHotSearchList() {
        // A null model or a null Observable skips the request silently, with no callback to the
        // view.
        mModel?.getHotSearchList()?.let {
            it.httpResult(mView, mModel) {
                mView?.onGetHotSearchListSuccess(it.data)
            }
        }
    }
}
