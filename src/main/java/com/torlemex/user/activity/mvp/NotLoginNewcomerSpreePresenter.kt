/*
 * Creates its own model, and in httpGetNewcomerSpreeList forwards the response's data to the view.
 * A null model or a null request skips httpResult, so the view is never called.
 */
package com.torlemex.user.activity.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

//非登录状态-新客利好列表 Presenter
class NotLoginNewcomerSpreePresenter: BasePresenter<NotLoginNewcomerSpreeContract.View, NotLoginNewcomerSpreeModel>(),
    NotLoginNewcomerSpreeContract.Presenter{

    //protect
    override fun createModel(): NotLoginNewcomerSpreeModel = NotLoginNewcomerSpreeModel()

    //override
    override fun httpGetNewcomerSpreeList() {
        mModel?.getNewcomerSpreeList()?.httpResult(mView, mModel, false) {
            mView?.onGetNewcomerSpreeList(it.data)
        }
    }
}
