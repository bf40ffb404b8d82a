/*
 * Defines the view, presenter and model roles for loading after-sale details. The presenter reads
 * reverseNo from the view and asks the model for an observable of the wrapped bean. It then hands
 * the bean back through the view's success callback.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ShoesAfterSaleDetailsBean

import io.reactivex.rxjava3.core.Observable

/**
 * 售后详情
 *
 */
interface ShoesAfterSaleDetailsContract {

    interface View : BaseContract.View {

        val reverseNo: String // 反向流水号

        fun onGetShoesAfterSaleDetailsSuccess(bean: ShoesAfterSaleDetailsBean?)

    }

    interface Presenter : BaseContract.Presenter<View> {

        /**
         * The default of true is forwarded to the HTTP helper as its loading flag.
         */
        fun httpGetShoesAfterSaleDetails(isShowLoading: Boolean = true)

    }

    interface Model : BaseContract.Model {

        // 售后详情
        fun getShoesAfterSaleDetails(
            memberId: Int,
            reverseNo: String
        ): Observable<HttpResult<ShoesAfterSaleDetailsBean>>?

    }

}
