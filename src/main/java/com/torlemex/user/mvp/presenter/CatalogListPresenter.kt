/*
 * Loads the catalog list by sending the model's request through httpResult and handing the
 * result's data to the view.
 */
package com.torlemex.user.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.mvp.contract.CatalogListContract
import com.torlemex.user.mvp.model.CatalogListModel

class CatalogListPresenter : BasePresenter<CatalogListContract.View, CatalogListModel>(),
    CatalogListContract.Presenter {
    override fun createModel(): CatalogListModel = CatalogListModel()

    override fun httpGetCatalogList() {
        // If either mModel or the Observable is null, nothing happens and the view gets no
        // callback.
        mModel?.getCatalogList()?.httpResult(mView,mModel){
            mView?.onGetCatalogListSuccess(it.data)
        }
    }
}
