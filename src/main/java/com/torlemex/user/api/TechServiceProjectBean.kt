/*
 * Holds one project record as an immutable value; Kotlin derives equality, hashing, copy and
 * toString from every constructor property.
 */
package com.torlemex.user.api

/**
 * Strings, activityPrice, upDay and score may be null, so readers must handle null; all other
 * numbers are non-null Int.
 */
data class TechServiceProjectBean(
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val description: String?,
    val name: String?,
    val orderNum: Int,
    val photoPath: String?,
    val price: Int,
    val projectId: Int,
    val projectName: String?,
    val times: Int,
    val unit: String?,
    val activityPrice: Int?,
    val auditTime: Int,
    val cutAmount: Int,
    val fullAmount: Int,
    val rate: Int,
    val recentlyTime: String?,
    val trafficFee: Int,
    val upDay: Int?,
    val comment: String?, // 评论描述
    val score: Float? // 评论星级
)
