/*
 * Drives the add and edit bank card screen by reading every field from the view and handing them
 * to AddBankCardModel. When the request's result block runs, it calls onAddBankCardSuccess. Both
 * requests stop silently when no user is logged in. Editing first reports the first missing field
 * through showError, while adding sends the fields as the view returns them.
 */
package com.torlemex.user.bank.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.bank.mvp.contract.AddBankCardContract
import com.torlemex.user.bank.mvp.model.AddBankCardModel

class AddBankCardPresenter : BasePresenter<AddBankCardContract.View, AddBankCardModel>(),
    AddBankCardContract.Presenter {

    override fun createModel(): AddBankCardModel {
        return AddBankCardModel()
    }

    override fun httpAddBankCard() {
        // With no logged-in user, memberId is -1, so the request is skipped and the view is not
        // told.
        if (memberId == -1)
            return
        mView?.let {view->
            mModel?.addBankCard(
                memberId,
                view.getPhone(),
                view.getSmsCode(),
                view.getBankName(),
                view.getBankCode(),
                view.getBankIcon(),
                view.getCardholder(),
                view.getBankCardNumber(),
                view.getBankCardAddress()
            )?.httpResult(
                mView,
                mModel
            ) {
                mView?.onAddBankCardSuccess()
            }
        }
    }

    override fun httpUpdateBankCard() {
        if (memberId == -1)
            return
        mView?.let { view ->
            if (view.getBankCode().isEmpty()) {
                mView?.showError("请选择收款银行")
                return
            } else if (view.getCardholder().isEmpty()) {
                mView?.showError("请输入持卡人")
                return
            } else if (view.getBankCardNumber().isEmpty()) {
                mView?.showError("请输入银行卡号")
                return
            } else if (view.getBankCardAddress().isEmpty()) {
                mView?.showError("请输入开户行地址")
                return
            }
            mModel?.updateBankCard(
                memberId,
                view.getBankCardId(),
                view.getBankName(),
                view.getBankCode(),
                view.getBankIcon(),
                view.getCardholder(),
                view.getBankCardNumber(),
                view.getBankCardAddress()
            )?.httpResult(
                mView,
                mModel
            ) {
                // Edit success reuses the add callback, so this callback alone does not tell the
                // view which request finished.
                mView?.onAddBankCardSuccess()
            }
        }
    }

    /**
     * Computed on every read rather than cached, so it follows login changes; -1 marks no user.
     */
    private val memberId: Int
        get() = LoginResultHelp.getUser()?.memberId ?: -1

}
