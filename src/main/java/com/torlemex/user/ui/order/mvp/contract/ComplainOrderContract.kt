/*
 * Declares the MVP pieces for filing a complaint about an order. The View exposes the order
 * number, business type and id, report type, content and file paths, and it receives
 * onComplainOrderSuccess. httpComplainOrder is the Presenter's entry point, and the Model's
 * complainOrder takes those values plus a memberId.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface ComplainOrderContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String

        fun getBusinessType(): Int

        fun getBusinessId(): Int

        fun getReportType(): Int

        fun getContent(): String

        fun getFilePaths(): String

        fun onComplainOrderSuccess()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpComplainOrder()
    }

    interface Model : BaseContract.Model {

        fun complainOrder(
            memberId: Int,
            businessType: Int,
            businessId: Int,
            orderNo: String,
            reportType: Int,
            content: String,
            filePaths: String
        ): Observable<HttpResult<Any>>?

    }
}
