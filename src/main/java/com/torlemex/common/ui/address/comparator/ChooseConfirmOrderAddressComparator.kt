/*
 * Sorts addresses so those with a larger isAllow() value come first, with a null bean counting as
 * 0. Equal values return 0, so a stable sort keeps their relative order.
 */
package com.torlemex.common.ui.address.comparator

import com.torlemex.baselib.api.AddressManageListBean

class ChooseConfirmOrderAddressComparator : Comparator<AddressManageListBean> {
    override fun compare(o1: AddressManageListBean?, o2: AddressManageListBean?): Int {
        val intValue1: Int = o1?.isAllow() ?: 0
        val intValue2: Int = o2?.isAllow() ?: 0
        // For example, values 1 and 0 give -1, which puts o1 first.
        if (intValue1 > intValue2) {
            return -1
        }
        if (intValue2 > intValue1) {
            return 1
        }
        return 0
    }
}
