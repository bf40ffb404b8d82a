/*
 * Runs a search with the view's word and passes the result data back to the view through
 * httpResult. An empty word shows an error instead of sending a request.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.CJSearchContract
import com.torlemex.user.ui.video.mvp.model.CJSearchModel

class CJSearchPresenter : BasePresenter<CJSearchContract.View, CJSearchModel>(),
    CJSearchContract.Presenter {


    override fun createModel(): CJSearchModel {
        return CJSearchModel()
    }

    override fun httpCJSearch() {
        mView?.run {
            if (getWord().isEmpty()) {
                mView?.showError("请输入搜索内容")
                // Because run is inline, this return leaves httpCJSearch itself, so no request is
                // made.
                return
            }
            mModel?.run {
                cjSearch(getWord())
            }?.httpResult(mView, mModel, false) {
                mView?.onCJSearchSuccess(it.data)
            }
        }

    }


}
