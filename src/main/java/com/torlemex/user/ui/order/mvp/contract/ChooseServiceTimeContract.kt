/*
 * Declares the MVP pieces for loading selectable service time slots. The View supplies techId,
 * day, coordinates and service time, and httpGetChooseServiceTimeList is the Presenter's entry
 * point. The resulting list, which may be null, reaches the View through
 * onGetChooseServiceTimeListSuccess.
 */
package com.torlemex.user.ui.order.mvp.contract

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ChooseServiceTimeBean
import io.reactivex.rxjava3.core.Observable

interface ChooseServiceTimeContract {

    interface View : BaseContract.View {

        fun getTechId(): Int
        fun getDay(): String
        fun getLon(): Double
        fun getLat(): Double
        fun getServiceTime(): Long

        fun onGetChooseServiceTimeListSuccess(list: List<ChooseServiceTimeBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetChooseServiceTimeList()
    }

    interface Model : BaseContract.Model {

        /**
         * Its arguments match the View's getters one for one, and the returned Observable itself
         * may be null.
         */
        fun getChooseServiceTimeList(
            techId: Int,
            day: String,
            lon: Double,
            lat: Double,
            serviceTime: Long
        ): Observable<HttpResult<List<ChooseServiceTimeBean>>>?
    }
}
