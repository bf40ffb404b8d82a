/*
 * Links the favourites view to ShoesCollectModel. Each http method reads the member id and does
 * nothing when no user is logged in. Otherwise it subscribes through httpResult, passing mView and
 * mModel. On success it calls the matching view callback and hands back the caller's own projectId
 * and skuIds.
 */
package com.torlemex.shoes.ui.collect.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesCollectPresenter : BasePresenter<ShoesCollectContract.View, ShoesCollectModel>(),
    ShoesCollectContract.Presenter {
    override fun createModel(): ShoesCollectModel = ShoesCollectModel()

    // -1 when no user is logged in
    private val memberId get() = LoginResultHelp.getUser()?.memberId ?: -1
    override fun httpGetShoesCollect() {
        if (memberId == -1) return
        // The fetch runs only while a view is attached, because the page number comes from it.
        mView?.let { view ->
            mModel?.getShoesCollect(memberId = memberId, pn = view.pn)?.httpResult(mView, mModel) {
                // A missing total is passed on as 0.
                mView?.onGetShoesCollectSuccess(it.data, it.total ?: 0)
            }
        }
    }

    override fun httpDeleteCollect(projectId: Int, skuId: Int) {
        if (memberId == -1) return
        mModel?.deleteCollect(memberId, skuId)?.httpResult(mView, mModel) {
            mView?.onDeleteCollectSuccess(projectId, skuId)
        }
    }

    override fun httpAddCollect(projectId: Int, skuIds: List<Int>) {
        if (memberId == -1) return
        mModel?.addCollect(memberId, skuIds)?.httpResult(mView, mModel) {
            mView?.onAddCollectSuccess(projectId, skuIds)
        }
    }
}
