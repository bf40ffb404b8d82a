package com.torlemex.user.ui.main.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.HomeCategoryBean
import io.reactivex.rxjava3.core.Observable

interface DropInContract {

    interface View : BaseContract.View {
        val lon: Double
        val lat: Double
        /**
         * -1 in catalogFirstId or catalogSecondId means no category. The model then leaves that
         * field out, and the presenter sends no request when catalogFirstId is -1.
         */
        val catalogFirstId: Int
        val catalogSecondId: Int
        /**
         * The value "filtrate" is never sent as an order. It makes the model send minPrice,
         * maxPrice and gender instead.
         */
        val order: String
        val maxPrice: Int
        val minPrice: Int
        val gender: Int
        val pn: Int

        fun onGetDropInListSuccess(list: MutableList<HomeCategoryBean>?, total: Int)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetDropInList()
    }

    interface Model : BaseContract.Model {
        fun getDropInList(
            lon: Double,
            lat: Double,
            catalogFirstId: Int,
            catalogSecondId: Int,
            order: String,
            minPrice: Int,
            maxPrice: Int,
            gender: Int,
            pn: Int
        ): Observable<HttpPageResult<HomeCategoryBean>>?
    }

}
