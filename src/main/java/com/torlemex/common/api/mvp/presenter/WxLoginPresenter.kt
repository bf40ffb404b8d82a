/*
 * Runs the WeChat login request and, on success, stores the returned token, saves the member and
 * hands any coupons to the NewcomerSpreeSingle instance before notifying the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.baselib.utils.PreferenceUtils
import com.torlemex.common.activity.NewcomerSpreeSingle
import com.torlemex.common.api.mvp.contract.WxLoginContract
import com.torlemex.common.api.mvp.model.WxLoginModel

class WxLoginPresenter : BasePresenter<WxLoginContract.View, WxLoginModel>(),
    WxLoginContract.Presenter {
    /**
     * Delegated to PreferenceUtils under the key "token", so assigning it goes through that
     * delegate's setter.
     */
    private var mToken by PreferenceUtils("token", "")
    override fun createModel(): WxLoginModel {
        return WxLoginModel()
    }

    override fun httpWxLogin(openId: String, registrationId: String) {
        mModel?.wxLogin(openId, registrationId)?.httpResult(mView, mModel) {
            // When data is null, the stored token is left unchanged, but the rest of the success
            // path still runs.
            it.data?.let { data -> mToken = data.token }
            LoginResultHelp.saveResultUser(it.data?.member)
            val newcomerSpreeSingle = NewcomerSpreeSingle.createNewcomerSpreeSingle()
            newcomerSpreeSingle?.coupons = it.data?.coupons
            mView?.onWxLoginSuccess()
        }
    }

}
