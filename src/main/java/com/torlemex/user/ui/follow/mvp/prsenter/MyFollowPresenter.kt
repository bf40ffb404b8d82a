/*
 * Runs one page load. It checks for a logged-in member id, reads coordinates and the page number
 * from the View, gets the request from the Model, and sends the unpacked result back to the View
 * through httpResult.
 */
package com.torlemex.user.ui.follow.mvp.prsenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.follow.mvp.contract.MyFollowContract
import com.torlemex.user.ui.follow.mvp.model.MyFollowModel

class MyFollowPresenter : BasePresenter<MyFollowContract.View, MyFollowModel>(), MyFollowContract.Presenter {
    override fun createModel(): MyFollowModel {
        return MyFollowModel()
    }

    override fun httpGetMyFollowList() {
        // -1 is the value getMemberId returns when there is no logged-in user, so an error is
        // shown and no request is built.
        if (getMemberId() == -1) {
            mView?.showError("未获取到用户信息")
            return
        }
        mView?.let {
            val httpObservable = mModel?.getMyFollowList(member = getMemberId(), lon = it.getLon(), lat = it.getLat(), pn = it.getPn())
            httpObservable?.httpResult(mView, mModel) { result ->
                mView?.let { view ->
                    val data = result.data?.filterNotNull()
                    val total = result.total
                    // A missing total reaches the View as -1.
                    view.onGetMyFollowListSuccess(data, total ?: -1)
                }
            }
        }
    }

    /**
     * Each call reads the user again from LoginResultHelp, and it is called twice per load.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
