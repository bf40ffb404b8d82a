/*
 * Loads message totals for the view's show type and marks all messages of that type as read for
 * the logged-in member. The presenter opts into EventBus. After a read-all it posts
 * MessageManagerTotalEvent. Its own handler answers any such event by reloading the totals, so
 * counts refresh after a read-all or whenever other code posts the event.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.MessageManagerContract
import com.torlemex.common.api.mvp.model.MessageManagerModel
import com.torlemex.common.event.MessageManagerTotalEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 描述：消息管理
 */
class MessageManagerPresenter :
    BasePresenter<MessageManagerContract.View, MessageManagerModel>(),
    MessageManagerContract.Presenter {

    override fun createModel(): MessageManagerModel {
        return MessageManagerModel()
    }

    private val memberId: Int
        get() {
            val user = LoginResultHelp.user
            return user?.memberId ?: -1
        }

    /**
     * onMessageManagerTotalEvent relies on this returning true.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun httpGetMessageManagerTotalByState() {
        // Both requests return quietly, with no error shown, when no member is logged in.
        if (memberId == -1) {
            return
        }
        mView?.let { view ->
            mModel
                ?.getMessageManagerTotalByState(
                    memberId, view.getShowType()
                )
                ?.httpResult(mView, mModel) { result ->
                    mView?.onGetMessageManagerTotalByState(result.data)
                }
        }
    }

    override fun httpMessageReadAll() {
        if (memberId == -1) {
            return
        }
        mView?.let { view ->
            mModel
                ?.messageReadAll(
                    memberId, view.getShowType()
                )
                ?.httpResult(mView, mModel) { result ->
                    mView?.onMessageReadAllSuccess()
                    // Posted after onMessageReadAllSuccess so listeners reload totals; this
                    // presenter's own handler receives it too.
                    EventBus.getDefault().post(MessageManagerTotalEvent())
                }
        }
    }

    /**
     * Runs for every MessageManagerTotalEvent, including the one posted here, and fetches again
     * using the view's current show type.
     */
    @Subscribe
    fun onMessageManagerTotalEvent(e: MessageManagerTotalEvent) {
        httpGetMessageManagerTotalByState()
    }
}
