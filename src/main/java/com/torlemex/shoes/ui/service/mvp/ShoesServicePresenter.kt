/*
 * Starts the parameterless list request, passes the view and model to httpResult, and forwards the
 * list to the view on success. A null model skips the request.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesServicePresenter : BasePresenter<ShoesServiceContract.View, ShoesServiceModel>(), ShoesServiceContract.Presenter {
    override fun createModel(): ShoesServiceModel = ShoesServiceModel()

    override fun httpGetServiceSecondList() {
        mModel?.getServiceSecondList()
            ?.httpResult(mView, mModel) {
                mView?.onGetServiceSecondListSuccess(it.data)
            }
    }
}
