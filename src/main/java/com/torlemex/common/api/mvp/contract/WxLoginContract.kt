/*
 * Logs in with a Wx openId: the presenter passes the openId and registrationId to wxLogin, which
 * yields a LoginResultBean, but onWxLoginSuccess takes no argument, so that bean never reaches the
 * view through this contract.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.LoginResultBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 微信登录
 */
interface WxLoginContract {

    interface View: BaseContract.View{
        fun onWxLoginSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        fun httpWxLogin(openId: String, registrationId: String)
    }

    interface Model: BaseContract.Model{
        fun wxLogin(openId: String, registrationId: String): Observable<HttpResult<LoginResultBean>>?
    }

}
