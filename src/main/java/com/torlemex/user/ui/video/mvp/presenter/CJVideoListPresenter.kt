/*
 * Loads a page of the video list for a catalog. The model builds the request from the member id
 * and the view's catalog id, page number and registration id, and httpResult gives the data and
 * total to the view. No request is made while the catalog id is -1.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.CJVideoListContract
import com.torlemex.user.ui.video.mvp.model.CJVideoListModel

class CJVideoListPresenter : BasePresenter<CJVideoListContract.View, CJVideoListModel>(),
    CJVideoListContract.Presenter {

    override fun createModel(): CJVideoListModel {
        return CJVideoListModel()
    }

    override fun httpGetCJUserChildVideoList() {
        mView?.run {
            if (getCatalogFirstId() == -1) {
                // Since run is inline, this returns from httpGetCJUserChildVideoList, not just
                // from the lambda.
                return
            }
        }
        mView?.let { v ->
            mModel?.run {
                getCJUserChildVideoList(memberId, v.getCatalogFirstId(), v.getPn(), v.getRegistrationId())
            }?.httpResult(mView, mModel) {
                mView?.onGetCJVideoListVideoList(it.data, it.total ?: 0)
            }
        }
    }


    private val memberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1
}
