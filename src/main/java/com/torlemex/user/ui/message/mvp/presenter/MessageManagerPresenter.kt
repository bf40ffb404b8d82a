/*
 * Fetches the logged-in member's message totals by state and passes the response data to the view,
 * skipping the request when no user is logged in or no view is attached.
 */
package com.torlemex.user.ui.message.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.message.mvp.contract.MessageManagerContract
import com.torlemex.user.ui.message.mvp.model.MessageManagerModel

class MessageManagerPresenter :
    BasePresenter<MessageManagerContract.View, MessageManagerModel>(),
    MessageManagerContract.Presenter {
    override fun createModel(): MessageManagerModel {
        return MessageManagerModel()
    }

    override fun httpGetMessageManagerTotalByState() {
        if (getMemberId() == -1) {
            return
        }
        if (mView != null) {
            mModel?.run {
                getMessageManagerTotalByState(getMemberId())?.httpResult(mView, mModel, false) {
                    // Only the payload of the HttpResult, which may be null, reaches the view.
                    mView?.onGetMessageManagerTotalByState(it.data)
                }
            }
        }
    }

    // -1 when no user is logged in
    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }
}
