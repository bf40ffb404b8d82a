/*
 * Interface for a dialog's outcome: it receives the chosen address bean, or a dismissal notice.
 */
package com.torlemex.user.dialog.listener

import com.torlemex.user.api.AddressManageListBean

interface ChooseConfirmOrderAddressDialogListener {

    fun onConfirmAddress(bean: AddressManageListBean)

    fun onDismiss()
}
