/*
 * Declares the MVP pieces for submitting a refund request. The View supplies the order number,
 * refund fee, reason and file paths and is told of success. httpApplyRefunds is the Presenter's
 * entry point, and the Model's applyRefunds also takes a memberId that the View does not provide.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ApplyRefundsContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String

        fun getRefundFee(): Int

        fun getRefundReason(): String

        fun getFilePaths(): String

        fun onApplyRefundsSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpApplyRefunds()
    }

    interface Model : BaseContract.Model {

        fun applyRefunds(
            memberId: Int,
            refundFee: Int,
            orderNo: String,
            refundReason: String,
            filePaths: String
        ): Observable<HttpResult<Any>>?

    }
}
