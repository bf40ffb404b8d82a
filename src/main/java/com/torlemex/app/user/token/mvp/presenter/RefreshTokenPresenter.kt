/*
 * Sends a token refresh request built from the member id and the view's token and registration id,
 * then passes a successful result back to the view.
 */
package com.torlemex.app.user.token.mvp.presenter

import com.torlemex.app.user.token.mvp.contract.RefreshTokenContract
import com.torlemex.app.user.token.mvp.model.RefreshTokenModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class RefreshTokenPresenter : BasePresenter<RefreshTokenContract.View, RefreshTokenModel>(),
    RefreshTokenContract.Presenter {

    /**
     * Read on every access, so it follows the current login; with no logged-in user it is -1.
     */
    private val memberId: Int
        get() = LoginResultHelp.user?.memberId ?: -1

    override fun createModel(): RefreshTokenModel = RefreshTokenModel()

    override fun httpRefreshToken() {
        // Does nothing when the view or model is not attached.
        val view = mView ?: return
        val model = mModel ?: return
        model.refreshToken(memberId, view.getToken(), view.getRegistrationId())
            ?.httpResult(mView, mModel) {
                mView?.onRefreshTokenSuccess(it)
            }
    }
}
