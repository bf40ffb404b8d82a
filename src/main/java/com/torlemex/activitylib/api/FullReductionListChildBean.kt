/*
 * Plain holder for one item's prices and its project and tech ids, with no logic.
 */
package com.torlemex.activitylib.api

data class FullReductionListChildBean(
    val activityPrice: Int,
    val projectId: Int,
    val projectName: String,
    val skuPhotoPath: String,
    val skuPrice: Int,
    val techId: Int
)
