/*
 * Loads the logged-in member's wallet through MyWalletModel and passes the returned data to the
 * view. It loads the wallet again each time a WithdrawEventSuccess arrives on the event bus, so
 * the balance is refreshed after a withdrawal.
 */
package com.torlemex.user.ui.wallet.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bus.WithdrawEventSuccess
import com.torlemex.user.ui.wallet.mvp.contract.MyWalletContract
import com.torlemex.user.ui.wallet.mvp.model.MyWalletModel
import org.greenrobot.eventbus.Subscribe

class MyWalletPresenter : BasePresenter<MyWalletContract.View, MyWalletModel>(), MyWalletContract.Presenter {

    override fun createModel(): MyWalletModel = MyWalletModel()

    /**
     * 获取会员ID
     */
    private fun getMemberId() = LoginResultHelp.user?.memberId ?: -1

    override fun useEventBus(): Boolean  = true

    override fun httpGetMyWallet(isShowLoading: Boolean) {
        // getMemberId falls back to -1 when there is no user or no memberId, so no request is sent
        // while logged out.
        if (getMemberId() == -1) return
        mModel?.getMyWallet(getMemberId())?.httpResult(
            mView, mModel, isShowLoading, onLoadSuccess = {
                mView?.getMyWalletSuccess(it.data)
            })
    }

    @Subscribe
    fun onWithdrawSuccess(e: WithdrawEventSuccess){
        // The call takes the contract's default isShowLoading = true, so this reload shows
        // loading.
        httpGetMyWallet()
    }

}
