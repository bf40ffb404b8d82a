/*
 * One search result whose type value is reported as itemType, so a multi-item adapter can choose
 * its view type.
 */
package com.torlemex.user.api

import com.chad.library.adapter.base.entity.MultiItemEntity

data class CJSearchResultBean(
        val gender: String?,
        val headImg: String?,
        val id: Int,
        val name: String,
        val type: Int
) : MultiItemEntity {
    override val itemType: Int get() = type
}
