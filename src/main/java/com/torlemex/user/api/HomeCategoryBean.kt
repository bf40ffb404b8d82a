/*
 * Carries one listing entry as a data class implementing the adapter library's MultiItemEntity, so
 * a multi-type list adapter picks each row's layout from the mutable itemType. Every field has a
 * default of -1, an empty string or zero, so an instance can be built from only some values.
 */
package com.torlemex.user.api

import com.chad.library.adapter.base.entity.MultiItemEntity

data class HomeCategoryBean(
    val breakState: Int = -1,
    val comment: String? = "",
    val cutAmount: Int? = -1,
    val diffTime: Long = 0L,
    val distance: Double = 0.0,
    val faceState: Int = -1,
    val fullAmount: Int? = -1,
    val gender: Int = -1,
    val goodTech: Int? = -1,
    val healthState: Int = -1,
    val isAllow: Int = -1,
    val newProject: Int? = -1,
    val orderNum: Int = -1,
    val photoPath: String? = "",
    val price: Int = -1,
    val profile: String? = "",
    val projectId: Int = -1,
    val projectName: String? = "",
    val rate: Int? = -1,
    val recentlyTime: String? = "",
    val score: Float = 0f,
    val showType: Int = -1,
    val techId: Int = -1,
    val nickName: String? = "",
    val techName: String? = "",
    val techPhoto: String? = "",
    val unit: String? = "",
    override var itemType: Int = 2
) : MultiItemEntity {
    /**
     * These are the itemType values; the constructor default of 2 equals item_type_grid_item, so
     * an entry shows as a grid item unless reassigned.
     */
    companion object {
        const val item_type_split = 0
        const val item_type_empty_data_list = 1
        const val item_type_grid_item = 2
        const val item_type_list_item = 3
    }
}
