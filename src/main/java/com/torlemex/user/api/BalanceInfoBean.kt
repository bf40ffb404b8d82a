/*
 * Holds one balance entry as immutable values; only remark may be null.
 */
package com.torlemex.user.api

data class BalanceInfoBean(
        val balance: Int,
        val cashType: Int,
        val createTime: Int,
        val orderFee: Int,
        val remark: String?
)
