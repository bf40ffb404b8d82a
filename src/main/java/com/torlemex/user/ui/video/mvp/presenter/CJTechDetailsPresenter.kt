/*
 * Serves a detail screen with two separate requests, both keyed by the logged-in member id and the
 * view's tech id. One fetches the tech's details and the other a page of its videos. Each result
 * reaches the view through httpResult, and the video list also passes its total, which defaults to
 * 0.
 */
package com.torlemex.user.ui.video.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.video.mvp.contract.CJTechDetailsContract
import com.torlemex.user.ui.video.mvp.model.CJTechDetailsModel

class CJTechDetailsPresenter : BasePresenter<CJTechDetailsContract.View, CJTechDetailsModel>(),
    CJTechDetailsContract.Presenter {


    override fun createModel(): CJTechDetailsModel {
        return CJTechDetailsModel()
    }

    override fun httpGetCJTechDetails() {
        mView?.let { v ->
            mModel?.run {
                getCJTechDetails(memberId, v.getTechId())
            }?.httpResult(mView, mModel, false) {
                mView?.onGetTechDetailsSuccess(it.data)
            }
        }
    }

    override fun httpGetTechVideoList() {
        mView?.let { v ->
            mModel?.run {
                getTechVideoList(memberId, v.getTechId(), v.getPn())
            }?.httpResult(mView, mModel, false) {
                mView?.onGetTechVideoListSuccess(it.data, it.total ?: 0)
            }
        }
    }


    /**
     * Unlike the comment presenter, nothing here checks for -1, so requests are still sent when no
     * user is logged in.
     */
    private val memberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1
}
