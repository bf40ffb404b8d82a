/*
 * One project inside a DiscountListBean, pairing its activityPrice with the regular skuPrice.
 */
package com.torlemex.activitylib.api

data class DiscountListChildBean(
    val activityPrice: Int,
    val projectId: Int,
    val projectName: String?,
    val skuPhotoPath: String?,
    val skuPrice: Int,
    val techId: Int
)
