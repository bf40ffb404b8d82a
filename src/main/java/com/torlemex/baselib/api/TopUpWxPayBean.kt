/*
 * Holds WeChat Pay request parameters as strings; Gson maps the JSON key package onto packageStr.
 */
package com.torlemex.baselib.api

import com.google.gson.annotations.SerializedName

data class TopUpWxPayBean(
    val appid: String,
    val noncestr: String,
    @SerializedName("package")
    val packageStr: String,
    val partnerid: String,
    val prepayid: String,
    val sign: String,
    val timestamp: String
)
