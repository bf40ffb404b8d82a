/*
 * Contract for loading a member's evaluation list page by page: the presenter reads the picture
 * filter and page from the view, asks the model for that page, then returns the list and total to
 * the view.
 */
package com.torlemex.user.ui.evaluate.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.MyEvaluateChildBean

import io.reactivex.rxjava3.core.Observable

interface MyEvaluateChildContract {
    interface View: BaseContract.View{
        /**
         * Picture filter passed to the model, which leaves it out of the request when it is -1.
         */
        val hasPic: Int
        fun onGetMyEvaluateChildListSuccess(list: List<MyEvaluateChildBean>?, total: Int)
        val pn: Int
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpGetMyEvaluateChild()
    }

    interface Model : BaseContract.Model {
        fun getMyEvaluateChild(
            memberId: Int,
            hasPic: Int,
            pn: Int
        ): Observable<HttpPageResult<MyEvaluateChildBean>>?
    }
}
