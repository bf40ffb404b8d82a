/*
 * Runs registration: it passes the phone, code, registration id and the four WeChat values from
 * the View to the model, and on success stores the token, saves the member, hands coupons to
 * NewcomerSpreeSingle, then notifies the View.
 */
package com.torlemex.app.user.mvp.presenter

import com.torlemex.app.user.mvp.contract.RegisteredContract
import com.torlemex.app.user.mvp.model.RegisteredModel
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.activity.NewcomerSpreeSingle

class RegisteredPresenter: BasePresenter<RegisteredContract.View, RegisteredModel>(),
    RegisteredContract.Presenter {
    /**
     * Uses the same "token" key as the login presenters, so a successful registration also leaves
     * the user logged in under this stored token.
     */
    private var mToken by PreferenceUtils("token", "")

    override fun createModel(): RegisteredModel {
        return RegisteredModel()
    }

    override fun httpRegistered() {
        mView?.apply {
            // No validation happens here; the View's values go straight to the model, which
            // decides whether to include the WeChat fields.
            mModel?.registered(getPhone(),getCaptcha(),getRegistrationId(),getWxOpenId(),getWxName(),getWxUnionId(),getWxHeadImgUrl())?.httpResult(mView, mModel) {
                // The token is only written when data is present, yet onRegisteredSuccess is
                // called in either case.
                it.data?.let { data -> mToken = data.token }
                LoginResultHelp.saveResultUser(it.data?.member)
                NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons
                mView?.onRegisteredSuccess()
            }
        }
    }
}
