/*
 * Describes a sub-order's fee, split into balance and wallet portions, with its creation time as a
 * Long.
 */
package com.torlemex.user.api

data class OrderPlusPayBean(
        val balance: Int, //余额支付
        val createTime: Long,
        val orderFee: Int, //订单金额
        val subOrderNo: String,
        val techName: String,
        val wallet: Int //钱包支付
)
