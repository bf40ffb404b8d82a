/*
 * Loads and deletes the logged-in member's saved bank cards and forwards the results to the view.
 * It also listens on EventBus for UpdateBankCardEventSuccess and reloads the list when one
 * arrives.
 */
package com.torlemex.user.bank.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bank.mvp.contract.BankCardManagerContract
import com.torlemex.user.bank.mvp.model.BankCardManagerModel
import com.torlemex.user.bus.UpdateBankCardEventSuccess
import org.greenrobot.eventbus.Subscribe

class BankCardManagerPresenter : BasePresenter<BankCardManagerContract.View, BankCardManagerModel>(),
    BankCardManagerContract.Presenter{

    override fun createModel(): BankCardManagerModel {
        return BankCardManagerModel()
    }

    /**
     * Opting into EventBus is what lets onUpdateBankCardEvent below receive events.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    override fun httpGetBankCardManagerList() {
        if (memberId == -1)
            return
        mModel?.getBankCardManagerList(memberId)
            ?.httpResult(
                mView,
                mModel
            ){
                mView?.onGetBankCardManagerList(it.data)
            }
    }

    override fun httpDeleteBankCard(bankCardId: Int) {
        if (memberId == -1)
            return
        mModel?.deleteBankCard(
            memberId,
            bankCardId
        )?.httpResult(
            mView,
            mModel
        ){
            // Only the view is notified; the list is not reloaded here.
            mView?.onDeleteBankCardSuccess()
        }
    }

    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

    @Subscribe
    fun onUpdateBankCardEvent(e: UpdateBankCardEventSuccess) {
        httpGetBankCardManagerList()
    }

}
