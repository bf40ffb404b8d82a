/*
 * Checks the evaluation input and submits it through the model, reading every field from the view.
 * A screen first calls isHttp to validate. It then calls httpShoesOrderEvaluate, which resolves
 * the member id from the logged-in user again and reports success back to the view.
 */
package com.torlemex.shoes.ui.evaluate.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesOrderEvaluatePresenter : BasePresenter<ShoesOrderEvaluateContract.View, ShoesOrderEvaluateModel>(),
    ShoesOrderEvaluateContract.Presenter {

    override fun createModel(): ShoesOrderEvaluateModel {
        return ShoesOrderEvaluateModel()
    }

    /**
     * The checks run in order, so a missing user is reported before empty content. If the view is
     * null, the content check cannot match and the result is true.
     */
    fun isHttp(): Boolean {
        return when {
            getMemberId() == -1 -> {
                mView?.showError("未获取到用户信息")
                false
            }
            mView?.evaluateContent?.isEmpty() == true -> {
                mView?.showError("请填写本次服务的评价")
                false
            }
            else -> true
        }
    }

    /**
     * -1 marks that there is no logged-in user or that the user has no member id.
     */
    private fun getMemberId() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpShoesOrderEvaluate() {
        // Without a user, the submission stops silently; isHttp is what shows the error.
        if (getMemberId() == -1) return
        mView?.let { view ->
            mModel?.orderEvaluate(
                getMemberId(),
                view.orderNo,
                view.serviceScore,
                view.expressScore,
                view.evaluateContent,
                view.imageFiles
            )?.let {
                // The success callback runs only when the model returned a request.
                it.httpResult(mView, mModel, false) {
                    mView?.onShoesOrderEvaluateSuccess()
                }
            }
        }
    }

}
