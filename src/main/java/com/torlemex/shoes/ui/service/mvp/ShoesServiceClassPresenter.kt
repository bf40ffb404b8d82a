/*
 * Links the service-class view to its model: it reads the view's coordinates, starts the request,
 * and forwards the list to the view on success.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesServiceClassPresenter : BasePresenter<ShoesServiceClassContract.View, ShoesServiceClassModel>(), ShoesServiceClassContract.Presenter{
    override fun createModel(): ShoesServiceClassModel = ShoesServiceClassModel()

    override fun httpGetShoesServiceClass() {
        // The coordinates are non-null, so this returns early only when no view is attached, and
        // then no request is made.
        val lat = mView?.lat ?: return
        val lon = mView?.lon ?: return
        mModel?.getShoesServiceClass(lat, lon)?.httpResult(mView, mModel) {
            mView?.onGetShoesServiceClassSuccess(it.data)
        }
    }
}
