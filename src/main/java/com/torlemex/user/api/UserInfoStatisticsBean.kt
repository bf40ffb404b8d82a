/*
 * Groups eight non-null Int values, so the generated equals compares every one of them.
 */
package com.torlemex.user.api

data class UserInfoStatisticsBean(
    val balanceAmount: Int,
    val comment: Int,
    val couponNum: Int,
    val finish: Int,
    val notPay: Int,
    val progress: Int,
    val service: Int,
    val walletAmount: Int
)
