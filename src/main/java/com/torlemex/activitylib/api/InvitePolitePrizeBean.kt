package com.torlemex.activitylib.api

/**
 * amountRelMember is stored as received; it is not computed from directRelMember plus
 * inDirectRelMember.
 */
data class InvitePolitePrizeBean(
    val amountRelMember: Int,//邀请关联总数
    val amountWinFee: Int,//中奖总数
    val directRelMember: Int,//直接邀请关联数
    val inDirectRelMember: Int,//间接邀请关联数
    val lotteryNum: Int//总空投数
)
