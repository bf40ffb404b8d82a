/*
 * Defines the message list screen's MVP roles: the view supplies query parameters and receives
 * results, the presenter starts the list fetch and the mark-read call, and the model returns the
 * matching network observables.
 */
package com.torlemex.user.ui.message.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.MessageListBean
import io.reactivex.rxjava3.core.Observable

interface MessageListContract {
    interface View : BaseContract.View {

        fun getShowType():Int
        fun getMsgType():Int
        fun getPn(): Int
        fun getMessageId(): Int
        /**
         * total is the paged response's count, or -1 when the response carries none.
         */
        fun onGetMessageListSuccess(list:List<MessageListBean>?,total:Int)

        fun onMessageReadSuccess()
    }
    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMessageList()
        fun httpMessageRead()
    }

    interface Model : BaseContract.Model {
        fun getMessageList(memberId: Int, showType: Int, msgType: Int, pn: Int): Observable<HttpPageResult<MessageListBean>>?
        fun messageRead(memberId: Int, messageId: Int): Observable<HttpResult<Any>>?
    }
}
