/*
 * Declares the model, view and presenter roles for fetching a member's message totals by state:
 * the presenter calls the model and hands the unwrapped bean to the view.
 */
package com.torlemex.user.ui.message.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.MessageTotalByStateBean

import io.reactivex.rxjava3.core.Observable

interface MessageManagerContract {

    interface Model : BaseContract.Model {
        fun getMessageManagerTotalByState(memberId: Int): Observable<HttpResult<MessageTotalByStateBean>>?
    }

    interface View : BaseContract.View {
        fun onGetMessageManagerTotalByState(bean: MessageTotalByStateBean?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetMessageManagerTotalByState()
    }
}
