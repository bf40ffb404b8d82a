/*
 * Sends a logout request that carries the current member id and the view's registration id, then
 * notifies the view through onLogoutSuccess.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.LogoutContract
import com.torlemex.common.api.mvp.model.LogoutModel

/**
 * 描述：退出登录
 */
class LogoutPresenter : BasePresenter<LogoutContract.View, LogoutModel>(),
    LogoutContract.Presenter {

    /**
     * Read from LoginResultHelp on each access; -1 when there is no user.
     */
    private val memberId: Int
        get() {
            val user = LoginResultHelp.user
            return user?.memberId ?: -1
        }

    override fun createModel(): LogoutModel {
        return LogoutModel()
    }

    /**
     * No member check is made here, so with no logged-in user the request is sent with memberId
     * -1.
     */
    override fun httpLogout(isShowLoading: Boolean) {
        mView?.let { view ->
            mModel
                ?.logout(
                    memberId,
                    view.getRegistrationId()
                )
                ?.httpResult(mView, mModel, isShowLoading) { result ->
                    mView?.onLogoutSuccess()
                }
        }
    }
}
