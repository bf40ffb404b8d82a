/*
 * Binds a Wx account: httpGetWxInfo sends a code to the model and returns a WxInfoBean to the
 * view, while httpWxBinding has the same five parameters as wxBinding, so it needs no view getter.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.WxInfoBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 绑定微信页面
 */
interface WxInfoContract {

    interface View: BaseContract.View{
        fun onGetWxInfoSuccess(bean: WxInfoBean?)
        /**
         * Fires with no payload, since the body of wxBinding is typed only as Any.
         */
        fun onWxBindingSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        //获取微信信息
        fun httpGetWxInfo(code: String)
        //微信绑定
        fun httpWxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String)
    }

    interface Model: BaseContract.Model{
        //获取微信信息
        fun getWxInfo(code: String): Observable<HttpResult<WxInfoBean>>?
        //微信绑定
        fun wxBinding(memberId: Int, openId: String, wxName: String, unionId: String, headImgUrl: String): Observable<HttpResult<Any>>?
    }

}
