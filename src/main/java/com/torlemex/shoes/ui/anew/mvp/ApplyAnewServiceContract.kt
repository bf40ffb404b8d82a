/*
 * Defines the view, model and presenter roles for submitting a redo request on an order. The
 * presenter reads the order number, remark and photo list from the view and passes them with the
 * SKU lists to the model. On success it calls back onApplyAnewServiceSuccess on the view.
 */
package com.torlemex.shoes.ui.anew.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 申请重做
 */
interface ApplyAnewServiceContract {

    interface View : BaseContract.View {
        fun getOrderNo(): String
        fun getRemark(): String
        fun getRemarkPhotoList(): List<String>

        fun onApplyAnewServiceSuccess()
    }

    interface Model : BaseContract.Model {
        fun applyAnewService(
            memberId: Int, orderNo: String, skuIds: List<Int>, skuQuantityList: List<Int>,
            remark: String, remarkPhotoList: List<String>
        ): Observable<HttpResult<Any>>?
    }


    interface Presenter : BaseContract.Presenter<View> {

        /**
         * skuIds and skuQuantityList are paired by index, so the two lists must line up entry for
         * entry.
         */
        fun httpApplyAnewService(skuIds: List<Int>, skuQuantityList: List<Int>)
    }

}
