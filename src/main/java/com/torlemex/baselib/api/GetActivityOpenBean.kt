/*
 * Carries one activity record: its code, name, id, state and start and end times.
 */
package com.torlemex.baselib.api

/**
 * Each property is non-nullable and has no default, so every value must be supplied.
 */
data class GetActivityOpenBean(
    /**
     * 活动码
     */
    val code: String,

    /**
     * 活动结束时间
     */
    val endTime: Long,

    /**
     * 活动id
     */
    val id: Int,

    /**
     * 活动名
     */
    val name: String,

    /**
     * 活动开始时间
     */
    val startTime: Long,

    /**
     * 状态
     */
    val state: Int
)
