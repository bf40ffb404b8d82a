/*
 * Fetches the open-service city list through its model and passes the result's data to the view's
 * success callback via httpResult.
 */
package com.torlemex.shoes.ui.address.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesChooseCityPresenter : BasePresenter<ShoesChooseCityContract.View, ShoesChooseCityModel>()
    , ShoesChooseCityContract.Presenter {

    override fun createModel() = ShoesChooseCityModel()

    override fun httpGetOpenServiceCityList() {
        // The null-safe chain makes this a no-op when the model or its Observable is null.
        getMModel()?.getOpenServiceCityList()
            ?.httpResult(getMView(), getMModel()) {
                getMView()?.getOpenServiceCityListSuccess(it.data)
            }
    }
}
