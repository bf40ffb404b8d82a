/*
 * Orders addresses by their isAllow flag, highest first, so in-range addresses come before
 * out-of-range ones. A null item counts as 0.
 */
package com.torlemex.user.comparator

import com.torlemex.user.api.AddressManageListBean

import java.util.Comparator

/**
 * 服务范围内的地址排在前面
 */
class ChooseConfirmOrderAddressComparator : Comparator<AddressManageListBean> {
    override fun compare(o1: AddressManageListBean?, o2: AddressManageListBean?): Int {
        val o1Allow = o1?.isAllow ?: 0
        val o2Allow = o2?.isAllow ?:0
        // For example, isAllow 1 against 0 returns -1, putting the 1 first. Equal flags return 0,
        // so a stable sort keeps their original order.
        return if (o1Allow > o2Allow) {
            -1
        } else if (o2Allow > o1Allow) {
            1
        } else {
            0
        }
    }
}
