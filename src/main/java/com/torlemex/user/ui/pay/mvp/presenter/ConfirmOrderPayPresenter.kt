/*
 * Sends a payment request chosen by the view's payType and routes each response to the view's
 * matching callback. A missing user makes httpPayOrder return before any request is made. Types 1
 * and 2 go through httpResult and pass only the response data, while 3 and 4 go through
 * httpResultCode and pass the whole HttpResult. Any other payType sends nothing.
 */
package com.torlemex.user.ui.pay.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.ext.httpResultCode
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.pay.mvp.contract.ConfirmOrderPayContract
import com.torlemex.user.ui.pay.mvp.model.ConfirmOrderPayModel

class ConfirmOrderPayPresenter: BasePresenter<ConfirmOrderPayContract.View,ConfirmOrderPayModel>(),ConfirmOrderPayContract.Presenter {

    private fun getMemberId():Int{
        // -1 stands for a missing user or memberId, and httpPayOrder treats it as not logged in.
        return LoginResultHelp.getUser()?.memberId?:-1
    }

    override fun createModel(): ConfirmOrderPayModel {
        return ConfirmOrderPayModel()
    }

    override fun httpPayOrder() {
        if(getMemberId() == -1){
            return
        }
        mView?.run {
            when(payType){
                1 ->{
                    mModel?.aliPayOrder(getMemberId(),orderNo,lastOrderPlusNo)?.httpResult(mView,mModel){
                        mView?.onOrderAliPaySuccess(it.data)
                    }
                }
                2 ->{
                    mModel?.weChatPayOrder(getMemberId(),orderNo,lastOrderPlusNo)?.httpResult(mView,mModel){
                        mView?.onOrderWeChatPaySuccess(it.data)
                    }
                }
                3,4 ->{
                    mModel?.payOrder(getMemberId(),payType,orderNo,lastOrderPlusNo)?.httpResultCode(mView,mModel){
                        mView?.onOrderPaySuccess(it)
                    }
                }
            }
        }
    }

}
