/*
 * Immutable data holder for one service project's details: its two catalog levels, description,
 * fees, discount and rating fields, plus an optional list of SKUs. It has no logic, and many
 * fields are nullable, so missing values stay null.
 */
package com.torlemex.user.api

/**
 * 服务项目详情
 */
data class ServiceProjectDetailsBean(
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val description: String?,
    val descImage: String?,
    val orderNum: Int,
    val projectId: Int,
    val projectName: String?,
    val trafficFee: Int,
    val projectSku: List<ProjectSku>?,
    val auditTime: Int,// 审核时间
    val cutAmount: Int?,// 满减的金额
    val fullAmount: Int?,// 满减规则
    val rate: Int?,// 评分
    val recentlyTime: String?,// 最近下单时间
    val upDay: Int?
) {
    /**
     * One SKU of the project. activityPrice is nullable, so readers must handle a missing activity
     * price next to the non-null skuPrice.
     */
    data class ProjectSku(
        val skuId: Int,
        val skuName: String?,
        val skuPhotoPath: String?,
        val skuPrice: Int,
        val skuTimes: Int,
        val skuUnit: String?,
        val activityPrice: Int?// 活动价格
    )
}
