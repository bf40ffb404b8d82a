/*
 * Declares the MVP pieces for fetching a SKU's price for a district. The View supplies skuId and a
 * district id string, and the Model's getSkuPrice returns the price as an Int wrapped in
 * HttpResult.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface SkuPriceContract {

    interface View : BaseContract.View {
        fun getSkuId(): Int
        fun getDistrictIdId(): String
        fun onGetSkuPriceSuccess(price: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetSkuPrice()
    }

    interface Model : BaseContract.Model {

        fun getSkuPrice(
            memberId: Int,
            skuId: Int,
            districtId: String,
        ): Observable<HttpResult<Int>>?
    }
}
