/*
 * Declares the view, model and presenter contracts for the discount zone list, where the presenter
 * reads the page from the view and returns rows plus a total.
 */
package com.torlemex.activitylib.discount.mvp

import com.torlemex.activitylib.api.DiscountListBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

/**
 * 折扣专区
 */
interface DiscountListContact {

    interface View : BaseContract.View {
        /**
         * Page number the presenter asks the model for.
         */
        val pn: Int
        fun onGetDiscountListSuccess(data: MutableList<DiscountListBean>?, total: Int)
    }

    interface Model : BaseContract.Model {
        fun getDiscountList(pn: Int): Observable<HttpPageResult<DiscountListBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetDiscountList()
    }
}
