/*
 * Runs a location check with the view's current lat and lon and forwards isShowLoading to
 * httpResult. It then passes the data of the result the callback receives to
 * getLocationCheckSuccess.
 */
package com.torlemex.shoes.api.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class LocationCheckPresenter:
    BasePresenter<LocationCheckContract.View, LocationCheckModel>(), LocationCheckContract.Presenter {

    override fun createModel() = LocationCheckModel()

    override fun httpLocationCheck(isShowLoading: Boolean) {
        // Nothing is sent when either the view or the model is null.
        mView?.let {
            mModel?.let { model ->
                model.locationCheck(it.lat, it.lon)?.let { observable ->
                    observable.httpResult(mView, mModel, isShowLoading) {
                        mView?.getLocationCheckSuccess(it.data)
                    }
                }
            }
        }
    }

}
