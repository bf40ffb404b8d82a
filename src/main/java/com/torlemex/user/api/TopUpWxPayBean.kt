/*
 * Holds signed top-up payment fields; JSON key "package" maps to packageStr, since package is a
 * Kotlin keyword.
 */
package com.torlemex.user.api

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
