/*
 * Loads the logged-in member's wallet and hands result.data to the view through
 * getMyWalletSuccess. It listens on EventBus for WithdrawEventSuccess and reloads the wallet each
 * time one arrives, so balances refresh after a withdrawal.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.MyWalletContract
import com.torlemex.common.api.mvp.model.MyWalletModel
import com.torlemex.common.event.WithdrawEventSuccess
import org.greenrobot.eventbus.Subscribe

/**
 * 描述：我的钱包
 */
class MyWalletPresenter : BasePresenter<MyWalletContract.View, MyWalletModel>(),
    MyWalletContract.Presenter {

    private val memberId: Int
        get() {
            val user = LoginResultHelp.user
            return user?.memberId ?: -1
        }

    override fun createModel(): MyWalletModel {
        return MyWalletModel()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Returns with no request and no message when no member is logged in.
     */
    override fun httpGetMyWallet(isShowLoading: Boolean) {
        if (memberId == -1) {
            return
        }

        mModel
            ?.getMyWallet(memberId)
            ?.httpResult(mView, mModel, isShowLoading) { result ->
                mView?.getMyWalletSuccess(result.data)
            }
    }

    /**
     * Called without an argument, so isShowLoading takes the default declared on the contract.
     */
    @Subscribe
    fun onWithdrawSuccess(e: WithdrawEventSuccess) {
        httpGetMyWallet()
    }
}
