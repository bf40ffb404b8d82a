/*
 * Reads the project id from the view and the member id from the stored login, then requests the
 * service details and passes them to the view.
 */
package com.torlemex.shoes.ui.service.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesServiceDetailsPresenter :
    BasePresenter<ShoesServiceDetailsContract.View, ShoesServiceDetailsModel>(),
    ShoesServiceDetailsContract.Presenter {
    override fun createModel(): ShoesServiceDetailsModel = ShoesServiceDetailsModel()

    /**
     * This is read again on each access, so it follows login changes. With no logged-in user it is
     * -1, which the model omits.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpGetShoesServiceDetails() {
        mView?.projectId?.let {
            mModel?.getShoesServiceDetails(it, memberId)
                ?.httpResult(mView, mModel) {
                    mView?.onGetShoesServiceDetailsSuccess(it.data)
                }
        }
    }
}
