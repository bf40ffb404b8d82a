/*
 * Carries one evaluation entry as read-only values, with data-class equality and copy support.
 */
package com.torlemex.user.api

/**
 * Only commentFiles, nickName, techName, description and bizCode may be null; all other fields
 * require values.
 */
data class MyEvaluateChildBean(
    val commentFiles: String?,
    val comment: String,
    val createTime: Long,
    val id: Int,
    val nickName: String?,
    val techName: String?,
    val num: Int,
    val photoPath: String,
    val price: Int,
    val projectId: Int,
    val projectName: String,
    val projectPhotoPath: String,
    val description: String?,
    val score: Float,
    val skuId: Int,
    val businessId: Int,
    val skuName: String,
    val times: Int,
    val unit: String,
    val bizCode: String?
)
