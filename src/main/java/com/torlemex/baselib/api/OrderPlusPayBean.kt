package com.torlemex.baselib.api

/**
 * 加钟订单支付数据
 */
data class OrderPlusPayBean(
    val balance: Int,
    val createTime: Long,
    val orderFee: Int,
    val subOrderNo: String,
    val techName: String,
    val wallet: Int
)
