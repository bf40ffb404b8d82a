/*
 * Connects view and model: each request asks the model for a stream, runs it through httpResult
 * with view and model, and passes the data to the matching view callback.
 */
package com.torlemex.activitylib.tech.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class GoodTechPresenter : BasePresenter<GoodTechContract.View, GoodTechModel>(), GoodTechContract.Presenter {

    override fun createModel() = GoodTechModel()

    /** 获取分类列表 */
    override fun httpGetCatalogList() {
        mModel?.getCatalogList()?.httpResult(mView, mModel, false) {
            mView?.onGetCatalogListSuccess(it.data)
        }
    }

    /** 获取找好手列表 */
    override fun httpGetGoodTechList() {
        // Query values are taken from the view at call time, so the view must set them first; with
        // no view attached nothing is requested.
        if (mView == null) {
            return
        }
        val catalogFirstId = mView!!.catalogFirstId
        val lat = mView!!.lat
        val lon = mView!!.lon
        val pn = mView!!.pn
        mModel?.getGoodTechList(catalogFirstId, lat, lon, pn)?.httpResult(mView, mModel) {
            // A null total is passed on as 0.
            mView?.onGetGoodTechListSuccess(it.data, it.total ?: 0)
        }
    }


}
