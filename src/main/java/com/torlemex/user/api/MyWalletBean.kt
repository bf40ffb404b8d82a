/*
 * Holds the balance, wallet and todayWinFee amounts as whole Int values, with no fractional part.
 */
package com.torlemex.user.api

data class MyWalletBean(
        val balanceAmount: Int, //余额
        val walletAmount: Int, //钱包
        val todayWinFee: Int
)
