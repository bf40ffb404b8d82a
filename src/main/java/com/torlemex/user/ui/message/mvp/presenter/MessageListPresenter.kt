/*
 * Drives the message list screen: each request checks the logged-in member ID, reads parameters
 * from the view, calls the model and hands results back through the httpResult extension. A
 * successful mark-read also posts a MessageManagerTotalEvent on the default EventBus so
 * subscribers can refresh their counts.
 */
package com.torlemex.user.ui.message.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.event.MessageManagerTotalEvent
import com.torlemex.user.ui.message.mvp.contract.MessageListContract
import com.torlemex.user.ui.message.mvp.model.MessageListModel
import org.greenrobot.eventbus.EventBus

class MessageListPresenter : BasePresenter<MessageListContract.View, MessageListModel>(),
    MessageListContract.Presenter {
    override fun createModel(): MessageListModel {
        return MessageListModel()
    }

    override fun httpGetMessageList() {
        // With no logged-in user, no request is made and the view gets no callback.
        if (getMemberId() == -1) {
            return
        }
        mView?.let { view ->
            mModel?.getMessageList(getMemberId(), view.getShowType(), view.getMsgType(), view.getPn())
                ?.httpResult(view, mModel) {
                    mView?.onGetMessageListSuccess(it.data,it.total?:-1)
                }

        }
    }

    override fun httpMessageRead() {
        if (getMemberId() == -1) {
            return
        }
        if(mView?.getMessageId()==-1){
            return
        }
        mView?.let { view->
            mModel?.messageRead(getMemberId(), view.getMessageId())
                ?.httpResult(view, mModel, isShowLoading = false) {
                    mView?.onMessageReadSuccess()
                    EventBus.getDefault().post(MessageManagerTotalEvent())
                }
        }
    }

    /**
     * Falls back to -1 when no user is logged in, which both requests treat as a reason to stop.
     */
    private fun getMemberId(): Int {
        return LoginResultHelp.user?.memberId ?: -1
    }
}
