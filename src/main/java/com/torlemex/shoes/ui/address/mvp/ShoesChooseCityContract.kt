/*
 * Declares the MVP contract for loading open-service cities: the presenter asks the model for an
 * Observable of paged results and passes the list to the view, which may receive null.
 */
package com.torlemex.shoes.ui.address.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.shoes.api.ShoesChooseCityBean
import io.reactivex.rxjava3.core.Observable

interface ShoesChooseCityContract {

    interface View : BaseContract.View {

        fun getOpenServiceCityListSuccess(list: List<ShoesChooseCityBean>?)
    }

    interface Model : BaseContract.Model {
        fun getOpenServiceCityList(): Observable<HttpPageResult<ShoesChooseCityBean>>?
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun httpGetOpenServiceCityList()
    }
}
