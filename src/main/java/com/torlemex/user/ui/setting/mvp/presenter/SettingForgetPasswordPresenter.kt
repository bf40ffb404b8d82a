/*
 * Logs a user in with the phone and captcha taken from the view. It stores the returned token,
 * member and coupons, then tells the view the login succeeded. Nothing happens if mView or mModel
 * is null.
 */
package com.torlemex.user.ui.setting.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.activity.NewcomerSpreeSingle
import com.torlemex.user.ui.setting.mvp.contract.SettingForgetPasswordContract
import com.torlemex.user.ui.setting.mvp.model.SettingForgetPasswordModel

/**
 * 忘记密码：验证码登录
 *
 */
class SettingForgetPasswordPresenter : BasePresenter<SettingForgetPasswordContract.View, SettingForgetPasswordModel>(), SettingForgetPasswordContract.Presenter {

    /**
     * Delegated property: assigning it passes the value to PreferenceUtils under the key "token".
     */
    private var mToken by PreferenceUtils("token", "")

    override fun createModel(): SettingForgetPasswordModel = SettingForgetPasswordModel()

    override fun httpLogin() {
        mView?.let { mView ->
            mModel?.login(mView.getPhone(), mView.getCaptcha(), mView.getRegistrationId())
                ?.httpResult(getMView(), getMModel()) {
                    // The token is only overwritten when the response carries data.
                    it.data?.let { data -> mToken = data.token }
                    LoginResultHelp.saveResultUser(it.data?.member)
                    NewcomerSpreeSingle.createNewcomerSpreeSingle()?.coupons = it.data?.coupons
                    // Called after everything is stored, so the view reacts to saved state. It
                    // reads the presenter's current view again in case that view was cleared
                    // meanwhile.
                    this@SettingForgetPasswordPresenter.mView?.onLoginSuccess()
                }
        }
    }
}
