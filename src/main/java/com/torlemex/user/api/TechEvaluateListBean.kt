/*
 * Immutable record pairing comment text, a score and a creation time with details of a business,
 * project, SKU and technician.
 */
package com.torlemex.user.api

/**
 * Only commentFiles, nickName, phone and techName accept null; equals, hashCode and copy cover all
 * declared fields.
 */
data class TechEvaluateListBean(
    val commentFiles: String?,
    val comment: String,
    val createTime: Long,
    val id: Int,
    val nickName: String?,
    val photoPath: String,
    val score: Float,
    val businessAddrDetail: String,
    val businessId: Int,
    val description: String,
    val distance: Int,
    val gender: Int,
    val num: Int,
    val phone: String?,
    val price: Int,
    val projectId: Int,
    val projectName: String,
    val projectPhotoPath: String,
    val skuId: Int,
    val skuName: String,
    val techName: String?,
    val techScore: Float,
    val times: Int,
    val unit: String
)
