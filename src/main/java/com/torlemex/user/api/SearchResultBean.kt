/*
 * Search result row for a multi-item list; the adapter picks each row's layout from itemType.
 */
package com.torlemex.user.api

import com.chad.library.adapter.base.entity.MultiItemEntity

data class SearchResultBean(
    val address: String,
    val diffTime: Long,
    val distance: Double,
    val gender: String,
    val id: Int,
    val nickName: String,
    val name: String,
    val orderNum: Int,
    val photoPath: String,
    val price: Int,
    val projectName: String,
    val score: Float,
    val skuTimes: String,
    val type: Int
):MultiItemEntity{
    /**
     * Passes type straight through, so type values must match layouts registered with the adapter.
     */
    override val itemType: Int get() {
       return type
    }
}
