package com.torlemex.activitylib.api

/**
 * @Description : 个人中心 邀请有礼数据实体
 */
data class InvitePoliteWelfareBean(
    //可提现
    val accountFrozenFee: Int,
    //已提现
    val accumulativeRebateFee: Int,
    //邀请金额
    val friendConsumeFee: Int,
    //本月邀请
    val monthRebateFee: Int
)
