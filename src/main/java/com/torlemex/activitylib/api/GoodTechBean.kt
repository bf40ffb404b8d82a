/*
 * Plain value holder for one tech entry, with only data-class equality, copy and toString.
 */
package com.torlemex.activitylib.api

/**
 * Text fields may be null, while numeric fields never are.
 */
data class GoodTechBean(
    val cut: Int,
    val diffTime: Long,
    val discount: Int,
    val distance: Double,
    val districtName: String?,
    val gender: Int,
    val isAllow: Int,
    val newProject: Int,
    val nickName: String?,
    val orderDistance: Int,
    val orderNum: Int,
    val photoPath: String?,
    val price: Int,
    val recentlyTime: String?,
    val score: Float,
    val skuName: String?,
    val techId: Int,
    val techName: String?,
    val times: Int,
    val unit: String?,
)
