/*
 * Requests a technician's details and the technician's service project list, each sent with a
 * latitude and longitude read from the view. Each result goes to the view through its own
 * callback, and isLoading is passed to httpResult unchanged.
 */
package com.torlemex.user.ui.technician.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.technician.mvp.contract.TechnicianDetailsContract
import com.torlemex.user.ui.technician.mvp.model.TechnicianDetailsModel

class TechnicianDetailsPresenter : BasePresenter<TechnicianDetailsContract.View, TechnicianDetailsModel>(),
    TechnicianDetailsContract.Presenter {
    override fun createModel(): TechnicianDetailsModel {
        return TechnicianDetailsModel()
    }

    override fun httpGetTechnicianDetails(isLoading: Boolean) {
        mView?.run {
            // Only this request sends the member id, which is -1 when no user is logged in.
            mModel?.getTechnicianDetails(memberId, getLat(), getLon(), getTechId())?.httpResult(mView, mModel, isLoading) {
                mView?.onGetTechnicianDetailsSuccess(it.data)
            }
        }
    }

    override fun httpGetTechServiceProjectList(isLoading: Boolean) {
        mView?.run {
            mModel?.getTechServiceProjectList(getLat(), getLon(), getTechId())?.httpResult(mView, mModel, isLoading) {
                mView?.onGetTechServiceProjectList(it.data)
            }
        }
    }

    /**
     * Read again on each access, so it follows the current LoginResultHelp.user instead of one
     * captured when the presenter was created.
     */
    private val memberId: Int
        get() {
            val user = LoginResultHelp.user
            return user?.memberId ?: -1
        }
}
