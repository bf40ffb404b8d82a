/*
 * Presenter that loads one page of the signed-in member's evaluations. It takes the filter and
 * page number from the view, calls the model and, on success, passes the list and total back to
 * the view.
 */
package com.torlemex.user.ui.evaluate.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.evaluate.mvp.contract.MyEvaluateChildContract
import com.torlemex.user.ui.evaluate.mvp.model.MyEvaluateChildModel

class MyEvaluateChildPresenter : BasePresenter<MyEvaluateChildContract.View, MyEvaluateChildModel>(),
    MyEvaluateChildContract.Presenter {
    override fun createModel(): MyEvaluateChildModel {
        return MyEvaluateChildModel()
    }

    /**
     * 获取评论列表
     */
    override fun httpGetMyEvaluateChild() {
        // With no signed-in user the id is -1, so no request is made and the view gets no
        // callback.
        if (memberId == -1){
            return
        }

        mView?.let { _view ->
            mModel?.getMyEvaluateChild(memberId, _view.hasPic, _view.pn)?.httpResult(
                mView, mModel
            ){
                // A missing total is passed on as -1.
                mView?.onGetMyEvaluateChildListSuccess(it.data, it.total ?: -1)
            }
        }
    }

    /**
     * Read fresh from the login state on every call, so it follows sign-in and sign-out.
     */
    private val memberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1
}
