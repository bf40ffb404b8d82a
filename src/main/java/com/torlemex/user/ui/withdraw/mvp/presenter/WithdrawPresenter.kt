/*
 * Validates the withdrawal form read from the view and, if every check passes, sends it through
 * WithdrawModel and tells the view on success. The member id comes from the logged-in user;
 * without one, the request is skipped with no message.
 */
package com.torlemex.user.ui.withdraw.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.utils.PayPasswordUtils
import com.torlemex.user.ui.withdraw.mvp.contract.WithdrawContact
import com.torlemex.user.ui.withdraw.mvp.model.WithdrawModel

class WithdrawPresenter : BasePresenter<WithdrawContact.View, WithdrawModel>(),
    WithdrawContact.Presenter {

    override fun createModel(): WithdrawModel {
        return WithdrawModel()
    }

    override fun httpWithdraw() {
        val id = getMemberId()
        // -1 is the value getMemberId returns when no user is logged in.
        if (id == -1) {
            return
        }
        mView?.let {
            // The password is converted before validation, and only the converted value is sent.
            val password = it.getPayPassword()
            //加密支付密码
            val newPassword = PayPasswordUtils.convertMD5(password)

            // Checks run in order and only the first failure is shown, so an amount of 0 passes
            // this test but fails the next.
            if (it.getOrderFee() < 0) {
                mView?.showError("请输入提现金额")
            } else if (it.getOrderFee() < 1000) {
                mView?.showError("提现金额必须大于10元")
            } else if (it.getOrderFee() > 200000) {//最大提现额为2000
                mView?.showError("单笔提现最多可提现2000元")
            } else if (it.getOrderFee() % 1000 != 0) {//传分为单位，必须是10的倍数
                mView?.showError("提现金额为10元的倍数，零头不可提现")
            } else if (it.getBankName().isEmpty() || it.getCardNo().isEmpty() || it.getRealName().isEmpty()) {
                mView?.showError("请选择到账银行卡")
            } else if (password.length != 6) {
                mView?.showError("请输入支付密码")
            } else if (newPassword.isEmpty()) {
                mView?.showError("支付密码加密失败，请联系客服")
            } else {
                mModel?.withdraw(
                    getMemberId(),
                    it.getOrderFee(),//以分为单位
                    it.getBrokerFee(),//以分为单位
                    it.getBankName(),
                    it.getCardNo(),
                    it.getRealName(),
                    newPassword
                )?.httpResult(mView, mModel) {
                    mView?.onWithdrawSuccess()
                }
            }
        }
    }

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }
}
