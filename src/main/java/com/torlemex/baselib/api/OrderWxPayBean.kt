package com.torlemex.baselib.api

import com.google.gson.annotations.SerializedName

/**
 * 订单微信支付
 */
data class OrderWxPayBean(
    val appid: String,
    val noncestr: String,
    @SerializedName("package")
    val packageStr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
