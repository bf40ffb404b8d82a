/*
 * Defines how a list of ShoesServiceSecondBean entries is loaded without parameters: the presenter
 * asks the model and passes the resulting list, which may be null, to the view.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.shoes.api.ShoesServiceSecondBean

import io.reactivex.rxjava3.core.Observable

interface ShoesServiceContract {
    interface Model : BaseContract.Model {
        fun getServiceSecondList(): Observable<HttpPageResult<ShoesServiceSecondBean>>?
    }

    interface View : BaseContract.View {
        fun onGetServiceSecondListSuccess(data : List<ShoesServiceSecondBean>?)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetServiceSecondList()
    }
}
