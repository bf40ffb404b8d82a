/*
 * Fills a redo request with the logged-in member and the view's fields, sends it through the
 * model, and tells the view when it succeeds.
 */
package com.torlemex.shoes.ui.anew.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ApplyAnewServicePresenter : BasePresenter<ApplyAnewServiceContract.View, ApplyAnewServiceModel>(),
    ApplyAnewServiceContract.Presenter {
    override fun createModel(): ApplyAnewServiceModel {
        return ApplyAnewServiceModel()
    }

    /**
     * -1 stands for the case where there is no logged-in user.
     */
    private fun getMemberId() = LoginResultHelp.user?.memberId ?: -1

    override fun httpApplyAnewService(skuIds: List<Int>, skuQuantityList: List<Int>) {
        // In this case no request is sent and the view gets no callback of any kind.
        if (getMemberId() == -1 || mView == null || mModel == null) {
            return
        }

        mModel?.applyAnewService(
            getMemberId(), mView!!.getOrderNo(), skuIds, skuQuantityList, mView!!.getRemark(),
            mView!!.getRemarkPhotoList()
        )
            ?.httpResult(mView, mModel) {
                // mView is read again with a safe call, so a view that detached before the
                // response arrives is simply skipped.
                mView?.onApplyAnewServiceSuccess()
            }
    }
}
