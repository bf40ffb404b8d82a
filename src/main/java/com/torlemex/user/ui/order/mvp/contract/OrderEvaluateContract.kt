/*
 * Declares the MVP pieces for rating an order. Unlike the other contracts here, the View exposes
 * its inputs as properties: orderNo, score, evaluation text and image files. The Model's
 * orderEvaluate takes these together with a memberId and yields an untyped HttpResult.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface OrderEvaluateContract {

    interface View : BaseContract.View {
        val orderNo: String

        val businessScore: Int

        val businessEvaluate: String

        val businessImageFiles: String

        fun onOrderEvaluateSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpOrderEvaluate()
    }

    interface Model : BaseContract.Model {

        fun orderEvaluate(
            memberId: Int,
            orderNo: String,
            businessScore: Int,
            businessEvaluate: String,
            businessImageFiles: String
        ): Observable<HttpResult<Any>>?

    }

}
