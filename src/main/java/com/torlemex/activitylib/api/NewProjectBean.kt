/*
 * Carries one project entry (technician and project ids, price, score, distance and nullable
 * texts) as the item type of the paged result bean.
 */
package com.torlemex.activitylib.api

data class NewProjectBean(
    val diffTime: Long,
    val distance: Double,
    val districtName: String?,
    val isAllow: Int,
    val orderNum: Int,
    val photoPath: String?,
    val price: Int,
    val techId: Int,
    val projectId: Int,
    val projectName: String?,
    val recentlyTime: String?,
    val score: Float,
    val times: Int,
    val upDay: Int
)
