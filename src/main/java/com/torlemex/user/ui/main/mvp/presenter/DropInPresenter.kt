/*
 * Loads the drop-in list by reading every filter from the view, querying DropInModel and reporting
 * the page back to the view through httpResult.
 */
package com.torlemex.user.ui.main.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.main.mvp.contract.DropInContract
import com.torlemex.user.ui.main.mvp.model.DropInModel

class DropInPresenter : BasePresenter<DropInContract.View, DropInModel>(), DropInContract.Presenter {
    override fun createModel(): DropInModel = DropInModel()
    override fun httpGetDropInList() {
        mView?.apply {
            // Without a first-level catalog id, no request is made and the view gets no callback.
            if (getCatalogFirstId() == -1) return
            mModel?.getDropInList(
                getLon(), getLat(), getCatalogFirstId(), getCatalogSecondId(), getOrder(), getMinPrice(), getMaxPrice(), getGender(), getPn()
            )?.httpResult(
                mView,
                mModel
            ) {
                mView?.onGetDropInListSuccess(it.data, it.total ?: -1)
            }
        }
    }
}
