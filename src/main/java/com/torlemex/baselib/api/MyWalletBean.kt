package com.torlemex.baselib.api

/**
 * 技师钱包
 */
data class MyWalletBean(
    val balanceAmount:Int, //余额
    val walletAmount:Int,
    val todayWinFee:Int, //今日收益
)
