/*
 * Loads one page of wallet or balance history for the logged-in member. It takes the time range
 * and page number from the view and returns the list with its total. Both methods return early
 * with no request when there is no logged-in user. Each reads the member id again on every call.
 */
package com.torlemex.user.ui.wallet.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.wallet.mvp.contract.WalletDetailContract
import com.torlemex.user.ui.wallet.mvp.model.WalletDetailModel

class WalletDetailPresenter : BasePresenter<WalletDetailContract.View, WalletDetailModel>(), WalletDetailContract.Presenter {

    override fun createModel(): WalletDetailModel {
        return  WalletDetailModel()
    }

    override fun httpGetWalletInfoList() {
        if (memberId == -1) return
        mView?.run {
            mModel?.getWalletInfoList(memberId, startTime, endTime, pn)
                ?.httpResult(mView, mModel = mModel){
                    // A null total is passed to the view as -1 instead of null.
                    mView?.onGetWalletInfoListSuccess(it.data, it.total ?: -1)
                }
        }
    }

    override fun httpGetBalanceInfoList() {
        if (memberId == -1) return
        mView?.run {
            mModel?.getBalanceInfoList(memberId, startTime, endTime, pn)
                ?.httpResult(mView, mModel = mModel){
                    mView?.onGetBalanceInfoListSuccess(it.data, it.total ?: -1)
                }
        }
    }

    private val memberId: Int
        get() {
            // Starts at -1, which stays as the result when LoginResultHelp returns no user.
            var memberId = -1
            LoginResultHelp.getUser()?.run {
                memberId = this.memberId
            }
            return memberId
        }

}
