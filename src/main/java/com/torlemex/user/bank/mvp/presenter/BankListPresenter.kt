/*
 * Requests the banks a member may choose from and passes the returned list to the view; nothing is
 * requested while no user is logged in.
 */
package com.torlemex.user.bank.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bank.mvp.contract.BankListContract
import com.torlemex.user.bank.mvp.model.BankListModel

class BankListPresenter : BasePresenter<BankListContract.View, BankListModel>(),
    BankListContract.Presenter{

    override fun createModel(): BankListModel {
        return BankListModel()
    }

    override fun httpGetBankList() {
        if (memberId == -1)
            return
        mModel?.getBankList(memberId)
            ?.httpResult(
                mView,
                mModel
            ){
                mView?.onGetBankListSuccess(it.data)
            }
    }

    /**
     * Recomputed from LoginResultHelp on each read, giving -1 when no user is logged in.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

}
