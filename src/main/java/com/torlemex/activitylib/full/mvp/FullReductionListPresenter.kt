/*
 * Drives the full-reduction request: it reads the page number from the view, asks the model for
 * that page, and passes the items and total to the view on success.
 */
package com.torlemex.activitylib.full.mvp

import com.torlemex.activitylib.api.FullReductionListBean
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.mvp.HttpPageResult

class FullReductionListPresenter :
    BasePresenter<FullReductionListContact.View, FullReductionListModel>(),
    FullReductionListContact.Presenter {
    override fun createModel(): FullReductionListModel {
        return FullReductionListModel()
    }

    override fun httpGetFullReductionList() {
        // Does nothing if the view or model is missing, or the model gives no request.
        mView?.let { view ->
            mModel?.let { model ->
                val getFullReductionList = model.getFullReductionList(view.pn)
                getFullReductionList?.httpResult( mView, mModel){
                    // A missing total is reported as 0, and missing data stays null.
                    mView?.onGetFullReductionListSuccess(it.data?.toMutableList(),it.total ?: 0)
                }

            }
        }
    }
}
