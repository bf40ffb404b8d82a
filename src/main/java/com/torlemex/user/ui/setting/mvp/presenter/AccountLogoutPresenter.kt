/*
 * Sends an account-logout request for the stored user's member id and tells the view when the
 * request's result block runs; without a stored user it does nothing.
 */
package com.torlemex.user.ui.setting.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.setting.mvp.contract.AccountLogoutContract
import com.torlemex.user.ui.setting.mvp.model.AccountLogoutModel

class AccountLogoutPresenter : BasePresenter<AccountLogoutContract.View, AccountLogoutModel>(), AccountLogoutContract.Presenter {

    override fun createModel(): AccountLogoutModel = AccountLogoutModel()

    /**
     * -1 marks that LoginResultHelp returned no user, which makes httpAccountLogout stop early.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1

    override fun httpAccountLogout() {
        if (getMemberId() == -1) {
            return
        }
        mModel?.accountLogout(getMemberId())?.httpResult(mView, mModel) {
            mView?.onAccountLogoutSuccess()
        }
    }
}
