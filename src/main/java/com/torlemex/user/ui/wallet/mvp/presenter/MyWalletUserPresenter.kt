/*
 * Checks the view's top-up input and starts a WeChat or Alipay top-up request for the logged-in
 * member, then passes the payload back to the view. Each call reads the member id again from the
 * stored login user and routes the request through the shared httpResult extension.
 */
package com.torlemex.user.ui.wallet.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.wallet.mvp.contract.MyWalletUserContract
import com.torlemex.user.ui.wallet.mvp.model.MyWalletUserModel

/**
 * 充值
 */
class MyWalletUserPresenter : BasePresenter<MyWalletUserContract.View, MyWalletUserModel>(), MyWalletUserContract.Presenter {

    override fun createModel(): MyWalletUserModel {
        return  MyWalletUserModel()
    }

    override fun httpTopUpMoney() {
        // A value of -1 means no user is logged in, so no request is made and the view is not
        // notified.
        if (memberId == -1) return
        mView?.run {
            if (orderFee == 0) {
                showError("请输入充值金额")
                return
            }

            // A pay method other than 1 or 2 falls into the empty else branch and sends nothing.
            when (payMethod) {
                1 -> {    //支付宝充值
                    mModel?.aliPayTopUpMoney(memberId, orderFee, discountFee, payMethod)
                        ?.httpResult(mView, mModel = mModel){
                            mView?.onAliPayTopUpSuccess(it.data)
                        }
                }
                2 -> {    //微信充值
                    mModel?.weChatTopUpMoney(memberId, orderFee, discountFee, payMethod)
                        ?.httpResult(mView, mModel = mModel){
                            mView?.onWeChatTopUpSuccess(it.data)
                        }
                }
                else -> {}
            }
        }
    }

    private val memberId: Int
        get() {
            var memberId = -1
            LoginResultHelp.getUser()?.run {
                memberId = this.memberId
            }
            return memberId
        }

}
