/*
 * Drives payment of an existing order. httpPayOrder checks that a user is logged in and that at
 * least one order number exists. It then dispatches on the View's payType to the Model's Alipay,
 * WeChat or password payment call and forwards the response to the matching View callback. Any
 * other payType, including null when no View is attached, does nothing.
 */
package com.torlemex.common.ui.pay.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.ext.httpResultCode
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.ui.pay.mvp.contract.ConfirmOrderPayContract
import com.torlemex.common.ui.pay.mvp.model.ConfirmOrderPayModel
import com.torlemex.common.utils.PayPasswordUtils

class ConfirmOrderPayPresenter : BasePresenter<ConfirmOrderPayContract.View, ConfirmOrderPayModel>(),
    ConfirmOrderPayContract.Presenter {

    override fun createModel(): ConfirmOrderPayModel {
        return ConfirmOrderPayModel()
    }

    override fun httpPayOrder() {
        // With no logged-in user, getMemberId returns -1 and the call returns silently without
        // showing any error.
        if (getMemberId() == -1) return
        if (mView?.packNo?.isEmpty() == true && mView?.lastSubOrderNo?.isEmpty() == true) {
            mView?.showError("主订单与子订单号必须存在一个")
            return
        }
        when (mView?.payType) {
            1 -> {
                mModel?.aliPayOrder(getMemberId(), mView!!.packNo, mView!!.lastSubOrderNo)
                    ?.httpResult(mView, mModel) {
                        mView?.onOrderAliPaySuccess(it?.data)
                    }
            }
            2 -> {
                mModel?.weChatPayOrder(getMemberId(), mView!!.packNo, mView!!.lastSubOrderNo)
                    ?.httpResult(mView, mModel) {
                        mView?.onOrderWeChatPaySuccess(it?.data)
                    }
            }
            3, 4 -> {
                // Pay types 3 and 4 need a six-character password; for example, a 5-character
                // input shows an error and sends nothing.
                if (mView?.payPassword?.length != 6) {
                    mView?.showError("请输入支付密码")
                    return
                }
                val payPwd: String = PayPasswordUtils.convertMD5(mView!!.payPassword)
                if (payPwd.isEmpty()) {
                    mView?.showError("支付密码获取失败，请联系客服")
                    return
                }
                mModel?.payOrder(
                    getMemberId(), mView!!.payType, mView!!.packNo, mView!!.lastSubOrderPayType,
                    mView!!.lastSubOrderNo,
                    payPwd
                )
                    ?.httpResultCode(mView, mModel) {
                        // This route passes the whole HttpResult rather than its data field.
                        mView?.onOrderPaySuccess(it)
                    }
            }
        }

    }

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }
}
