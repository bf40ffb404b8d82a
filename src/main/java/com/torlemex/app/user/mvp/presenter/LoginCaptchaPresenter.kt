/*
 * Runs the code-based login: it reads the inputs from the View, asks the model for the request,
 * and on success stores the token, saves the member, hands coupons to NewcomerSpreeSingle, then
 * notifies the View.
 */
package com.torlemex.app.user.mvp.presenter

import com.torlemex.app.user.mvp.contract.LoginCaptchaContract
import com.torlemex.app.user.mvp.model.LoginCaptchaModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.activity.NewcomerSpreeSingle

class LoginCaptchaPresenter : BasePresenter<LoginCaptchaContract.View, LoginCaptchaModel>(),
    LoginCaptchaContract.Presenter {
    /**
     * Delegated under the key "token" with an empty default; the other login and register
     * presenters use the same key, so each success overwrites it.
     */
    private var mToken by PreferenceUtils("token", "")

    override fun createModel(): LoginCaptchaModel {
        return LoginCaptchaModel()
    }

    override fun httpLogin() {
        mView?.apply {
            // Nothing runs when the View is detached or the model returns null; on success,
            // onLoginSuccess is still called even when data is null, leaving the token unchanged.
            mModel?.login(getPhone(), getCaptcha(), getRegistrationId())?.httpResult(mView, mModel){
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultUser(it.data?.member)
                NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons
                mView?.onLoginSuccess()
            }
        }
    }
}
