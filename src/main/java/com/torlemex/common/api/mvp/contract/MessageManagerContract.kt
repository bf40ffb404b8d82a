/*
 * Handles message totals and read-all: both presenter calls read the show type from the view, add
 * a memberId, call the matching model method, and report through the matching callback.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.MessageTotalByStateBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 信息管理
 */
interface MessageManagerContract {

    interface View: BaseContract.View{
        //消息类型
        fun getShowType(): Int
        fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?)
        /**
         * Fires with no payload, since the body of messageReadAll is typed only as Any.
         */
        fun onMessageReadAllSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetMessageManagerTotalByState()
        fun httpMessageReadAll()
    }

    interface Model: BaseContract.Model{
        fun getMessageManagerTotalByState(memberId: Int, showType: Int): Observable<HttpResult<MessageTotalByStateBean>>?
        fun messageReadAll(memberId: Int, showType: Int): Observable<HttpResult<Any>>?
    }

}
