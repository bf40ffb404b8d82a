/*
 * Declares the view, presenter and model roles for loading a paged list of HomeCategoryBean items
 * filtered by location, catalog, order, price and gender. The presenter reads each filter from the
 * View getters, passes them to Model.getDropInList and hands the page back through
 * onGetDropInListSuccess.
 */
package com.torlemex.user.ui.main.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.HomeCategoryBean
import io.reactivex.rxjava3.core.Observable

interface DropInContract {

    interface View : BaseContract.View {
        fun getLon(): Double
        fun getLat(): Double
        fun getCatalogFirstId(): Int
        fun getCatalogSecondId(): Int
        fun getOrder(): String
        fun getMaxPrice(): Int
        fun getMinPrice(): Int
        fun getGender(): Int
        fun getPn(): Int

        /**
         * The total is -1 when the response carries no total.
         */
        fun onGetDropInListSuccess(list: List<HomeCategoryBean>?, total: Int)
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
