/*
 * Splits an auth flow into view, presenter and model roles: the presenter takes a business type,
 * asks the model for a token or a result sync, and reports each success back to the view
 * callbacks.
 */
package com.torlemex.common.api.mvp.contract

import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

/**
 * 阿里云认证
 */
interface AliYunAuthContract {

    interface View: BaseContract.View{
        //获取阿里云认证token
        fun onGetAliYunAuthTokenSuccess(bean: AliYunAuthTokenBean?)
        //同步阿里云认证结果
        fun onSynchronousAliYunAuthDataSuccess()
    }

    interface Presenter: BaseContract.Presenter<View>{
        //获取阿里云认证token
        fun httpGetAliYunAuthToken(bizType: String)
        //同步阿里云认证结果
        fun httpSynchronousAliYunAuthData(bizType: String, bizId: String)
    }

    /**
     * Unlike the presenter methods, these take a memberId that the presenter must supply itself,
     * and the returned Observable may be null.
     */
    interface Model: BaseContract.Model{
        //获取阿里云认证token
        fun getAliYunAuthToken(memberId: Int, bizType: String): Observable<HttpResult<AliYunAuthTokenBean>>?
        //同步阿里云认证结果
        fun synchronousAliYunAuthData(memberId: Int, bizType: String, bizId: String): Observable<HttpResult<Any>>?
    }

}
