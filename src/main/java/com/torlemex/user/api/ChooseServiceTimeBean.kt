/*
 * Holds one service time entry; only isSelect can change after construction.
 */
package com.torlemex.user.api

/**
 * Equality and hashCode include isSelect, so toggling it changes them.
 */
data class ChooseServiceTimeBean(
    val day: String,
    val orderNo: String,
    val period: String,
    val state: Int,
    val week: Int,
    var isSelect: Boolean = false
)
