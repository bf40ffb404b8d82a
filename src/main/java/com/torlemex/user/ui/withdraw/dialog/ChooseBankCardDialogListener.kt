package com.torlemex.user.ui.withdraw.dialog

import com.torlemex.user.api.BankCardBean

/**
 * @Description 选择银行卡弹窗回调
 */
interface ChooseBankCardDialogListener {
    //弹窗关闭回调
    fun onDismiss()

    //选中银行卡确定回调
    fun onConfirmBankCard(bean: BankCardBean?)
}
