package com.torlemex.shoes.api

/**
 * 描述：根据工厂id获取工厂评价统计信息
 *
 */
data class FactoryEvaluateStatisticsBean(
    val badNum: Int,
    val goodNum: Int,
    val hasPicNum: Int,
    val middleNum: Int,
    val total: Int
)
