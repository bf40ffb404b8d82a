/*
 * Declares the MVP contract for a shoe-wash refund request. The presenter reads the order number,
 * refund fee, remark, reason id and photo list from the view, passes them with SKU ids and
 * quantities to the model, and reports results through the view's two success callbacks. Model
 * methods may return null instead of an observable.
 */
package com.torlemex.shoes.ui.refund.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.WashShoesApplyRefundBean
import io.reactivex.rxjava3.core.Observable

interface ShoesApplyRefundContract {

    interface Model : BaseContract.Model {
        fun applyRefund(
            memberId: Int,
            orderNo: String,
            skuIds: List<Int>,
            skuQuantityList: List<Int>,
            refundFee: Int,
            reverseReasonId: Int,
            remark: String,
            remarkPhotoList: List<String>
        ): Observable<HttpResult<Any>>?

        fun getWashShoesApplyRefund(): Observable<HttpPageResult<WashShoesApplyRefundBean>>?
    }

    interface View : BaseContract.View {
        val orderNo: String
        val refundFee: Int
        val remark: String
        val reverseReasonId: Int
        val remarkPhotoList: List<String>

        fun onShoesApplyRefundSuccess()
        fun onGetWashShoesApplyRefundListSuccess(list: List<WashShoesApplyRefundBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        /**
         * skuIds and skuQuantityList are paired by index, so the quantity list needs an entry for
         * every SKU id.
         */
        fun httpApplyRefund(skuIds: List<Int>, skuQuantityList: List<Int>)
        fun httpGetWashShoesApplyRefund()
    }
}
