/*
 * Loads the hot list from HomeModel and delivers the page to the view. It picks the unfiltered
 * query when no first-level catalog is set and the catalog query otherwise.
 */
package com.torlemex.user.ui.main.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.main.mvp.contract.HomeContract
import com.torlemex.user.ui.main.mvp.model.HomeModel

class HomePresenter : BasePresenter<HomeContract.View, HomeModel>(), HomeContract.Presenter {
    override fun createModel(): HomeModel = HomeModel()
    override fun httpGetHotList() {
        mView?.apply {
            if (catalogFirstId == -1) {
                // Passes false as the third httpResult argument, where DropInPresenter and
                // OrderChildPresenter leave it at its default.
                mModel?.getHotListAll(latitude, longitude, pn)?.httpResult(
                    mView,
                    mModel,
                    false
                ) {
                    // A missing total is reported as -1.
                    mView?.onGetHotListSuccess(it.data, it.total ?: -1)
                }
            } else {
                mModel?.getHotList(
                    latitude, longitude, catalogFirstId, catalogSecondId, pn
                )?.httpResult(
                    mView,
                    mModel,
                    false
                ) {
                    mView?.onGetHotListSuccess(it.data, it.total ?: -1)
                }
            }
        }
    }
}
