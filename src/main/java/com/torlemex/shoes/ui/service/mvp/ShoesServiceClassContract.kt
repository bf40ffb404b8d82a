/*
 * Defines how a location-based list of service classes is loaded: the presenter reads coordinates
 * from the view, asks the model, and gives the resulting paged list's data to the view.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.shoes.api.ShoesServiceClassBean

import io.reactivex.rxjava3.core.Observable

interface ShoesServiceClassContract {
    interface Model : BaseContract.Model {
        fun getShoesServiceClass(lat: Double, lon: Double): Observable<HttpPageResult<ShoesServiceClassBean>>?
    }

    interface View : BaseContract.View {
        /**
         * The presenter reads these coordinates again on each request.
         */
        val lat: Double
        val lon: Double
        fun onGetShoesServiceClassSuccess(data: List<ShoesServiceClassBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetShoesServiceClass()
    }
}
