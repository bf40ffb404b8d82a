/*
 * Holds five integer counts: total, plus bad, middle, good and with-picture tallies.
 */
package com.torlemex.user.api

data class TechEvaluateStatisticsBean(
    val badNum: Int,
    val goodNum: Int,
    val hasPicNum: Int,
    val middleNum: Int,
    val total: Int
)
