/*
 * Requests a page of comments for the logged-in member. The model builds the request from the
 * member id and the view's page number, and httpResult hands the data and the total (0 when null)
 * to the view.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.CJCommentContract
import com.torlemex.user.ui.video.mvp.model.CJCommentModel

class CJCommentPresenter : BasePresenter<CJCommentContract.View, CJCommentModel>(),
    CJCommentContract.Presenter {

    override fun createModel(): CJCommentModel {
        return CJCommentModel()
    }

    override fun httpGetCJCommentList() {
        if (memberId == -1) {
            return
        }
        mView?.let { v ->
            mModel?.run {
                getCJCommentList(memberId, v.getPn())
            }?.httpResult(mView, mModel) {
                mView?.onGetCJCommentListSuccess(it.data, it.total ?: 0)
            }
        }
    }

    /**
     * Read afresh on each access, and -1 when there is no user or memberId, which makes
     * httpGetCJCommentList skip the request.
     */
    private val memberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1

}
