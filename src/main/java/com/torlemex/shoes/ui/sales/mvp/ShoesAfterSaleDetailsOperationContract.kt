/*
 * Describes three after-sale actions: confirmRefund, deleteRecord and reverseRevoke. Each action
 * sends a member id and the view's reverseNo to the model, which returns an observable whose
 * payload is typed Any and not read. The view then receives one success callback per action.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult

import io.reactivex.rxjava3.core.Observable

/**
 * 售后详情 - 操作
 *
 */
interface ShoesAfterSaleDetailsOperationContract {

    interface View : BaseContract.View {

        fun onConfirmRefundSuccess()

        fun onDeleteRecordSuccess()

        fun onReverseRevokeSuccess()

        val reverseNo: String

    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpConfirmRefund()

        fun httpDeleteRecord()

        fun httpReverseRevoke()
    }

    interface Model : BaseContract.Model {

        /**
         * All three model calls take the same two arguments, and each may return null.
         */
        fun confirmRefund(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?

        fun deleteRecord(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?

        fun reverseRevoke(memberId: Int, reverseNo: String): Observable<HttpResult<Any>>?

    }

}
