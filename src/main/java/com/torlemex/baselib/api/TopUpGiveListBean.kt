/*
 * One top-up option; isSelect is its only mutable field, starting false.
 */
package com.torlemex.baselib.api

data class TopUpGiveListBean(
    val giveFee: Int,
    val giveId: Int,
    val name: String,
    val payFee: Int,
    var isSelect: Boolean = false
)
