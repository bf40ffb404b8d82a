/*
 * Declares the location-check MVP contract. The presenter reads coordinates from the view instead
 * of taking them as arguments, and the view receives a LocationCheckBean that may be null.
 */
package com.torlemex.shoes.api.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.LocationCheckBean
import io.reactivex.rxjava3.core.Observable

interface LocationCheckContract {

    interface Model: BaseContract.Model {
        fun locationCheck(
            lat: Double,
            lon: Double,
        ): Observable<HttpResult<LocationCheckBean>>?
    }

    interface View: BaseContract.View {
        /**
         * The presenter reads these when the request is made, so they should hold the current
         * position by then.
         */
        val lat: Double
        val lon: Double
        fun getLocationCheckSuccess(bean: LocationCheckBean?)
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun httpLocationCheck(isShowLoading: Boolean = true)
    }

}
