/*
 * Holds one wallet record; only remark may be null, and createTime is an Int.
 */
package com.torlemex.user.api

data class WalletInfoBean(
    val balance: Int,
    val cashType: Int,
    val createTime: Int,
    val orderFee: Int,
    val remark: String?
)
