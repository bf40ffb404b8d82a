package com.torlemex.shoes.api

/**
 * 描述：洗鞋收藏列表
 *
 */
data class ShoesCollectBean(
    val businessId: Int,
    val businessName: String?,
    val photoPath: String?,
    val price: Int,
    val projectId: Int,
    val projectName: String?,
    val saleState: Int,
    val skuId: Int,
    val skuName: String?
)
