/*
 * Holds one description row value, either text or an image source string. isImage is mapped to the
 * adapter's image or text item type, with text as the default.
 */
package com.torlemex.user.ui.service.adapter

import com.chad.library.adapter.base.entity.MultiItemEntity

data class ProjectDetailsDescriptionBean(val value: String, val isImage: Boolean = false) : MultiItemEntity {

    override val itemType: Int get() {
        return if (isImage) ProjectDetailsDescriptionAdapter.item_type_image else ProjectDetailsDescriptionAdapter.item_type_text
    }

}
