/*
 * Receives the address confirmed in the dialog and the dialog's dismissal.
 */
package com.torlemex.common.ui.address.dialog

import com.torlemex.baselib.api.AddressManageListBean

interface ChooseConfirmOrderAddressDialogListener {

    fun onConfirmAddress(bean: AddressManageListBean)

    fun onDismiss()
}
