/*
 * Sends a refund appeal or a supplementary appeal for the logged-in member. Both requests read the
 * reverse number, reason and photo list from the attached view and go through the model. On
 * success, httpResult calls the matching view callback. Nothing is sent when no user is logged in
 * or the view is detached.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.mvp.HttpResult

class ShoesRefundAppealPresenter :
    BasePresenter<ShoesRefundAppealContract.View, ShoesRefundAppealModel>(),
    ShoesRefundAppealContract.Presenter {

    override fun createModel() = ShoesRefundAppealModel()

    private fun getMemberId(): Int {
        val user = LoginResultHelp.getUser()
        // -1 stands for "no logged-in user"; both request methods check for it and return before
        // any call is made.
        return user?.memberId ?: -1
    }

    override fun httpAppeal() {
        if (getMemberId() == -1) return
        val _view = mView ?: return
        mModel?.appeal(
            getMemberId(),
            _view.reverseNo,
            _view.reason,
            _view.reasonPhotoList
        )?.httpResult(mView, mModel) { _: HttpResult<Any> ->
            mView?.onAppealSuccess()
        }
    }

    override fun httpSupplementAppeal() {
        if (getMemberId() == -1) return
        val _view = mView ?: return
        mModel?.supplementAppeal(
            getMemberId(),
            _view.reverseNo,
            _view.reason,
            _view.reasonPhotoList
        )?.httpResult(mView, mModel) { _: HttpResult<Any> ->
            mView?.onSupplementAppealSuccess()
        }
    }
}
