/*
 * Checks the password login input before sending it: the phone must be non-empty, the password 8
 * to 16 characters long and passing PasswordUtil.isLetterDigit. Each failure shows one error
 * through the View and stops. Success handling matches the code-based login.
 */
package com.torlemex.app.user.mvp.presenter

import com.torlemex.app.user.mvp.contract.LoginPasswordContract
import com.torlemex.app.user.mvp.model.LoginPasswordModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.activity.NewcomerSpreeSingle
import com.torlemex.common.utils.PasswordUtil

class LoginPasswordPresenter: BasePresenter<LoginPasswordContract.View, LoginPasswordModel>(),
    LoginPasswordContract.Presenter {
    /**
     * Shares the "token" key with the other login presenters, so whichever request succeeds last
     * sets the stored token.
     */
    private var mToken by PreferenceUtils("token", "")

    override fun createModel(): LoginPasswordModel {
        return LoginPasswordModel()
    }

    override fun httpLogin() {
        mView?.apply {
            // Checks run in order, so an empty phone is reported first, even when the password is
            // also invalid.
            if (getPhone().isEmpty()) {
                mView?.showError("请输入电话号码")
            } else {
                // Inclusive range: a 7-character password is rejected with the length error, while
                // 8 or 16 characters go on to the content check.
                if (getPassword().length in 8..16) {
                    // Only reached once the length is valid, so a 5-character password gets the
                    // length error, not the content error.
                    if (!PasswordUtil.isLetterDigit(getPassword())) {
                        mView?.showError("密码必须包含数字与字母")
                    } else {
                        // Sends only after all checks pass; a null model or result skips the
                        // request without notifying the View.
                        mModel?.login(getPhone(), getPassword(), getRegistrationId())?.httpResult(mView, mModel){
                            it.data?.let { data -> mToken = data.token }
                            LoginResultHelp.saveResultUser(it.data?.member)
                            NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons
                            mView?.onLoginSuccess()
                        }
                    }
                } else {
                    mView?.showError("密码长度为8-16位")
                }


            }
        }
    }
}
