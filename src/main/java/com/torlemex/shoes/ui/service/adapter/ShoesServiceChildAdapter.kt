/*
 * Binds each project of a service group to a child cell. It loads photoPath into the photo view
 * with rounded corners and sets the project's name and description texts.
 */
package com.torlemex.shoes.ui.service.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceClassBean

/**
 * 描述 : 鞋子合集服务项
 */
internal class ShoesServiceChildAdapter : BaseQuickAdapter<ShoesServiceClassBean.ProjectResponse, BaseViewHolder>(
    R.layout.list_item_fragment_shoes_service_child
) {

    override fun convert(
        holder: BaseViewHolder,
        item: ShoesServiceClassBean.ProjectResponse
    ) {
        // If the layout has no photo view, image loading is skipped but both texts are still set.
        val photo: AppCompatImageView? = holder.getViewOrNull(R.id.iv_list_item_fragment_shoes_service_child_photo)
        photo?.glideRoundLoader(
            view = holder.itemView,
            url = item.photoPath,
            radius = photoRadius.toInt()
        )
        holder.setText(R.id.tv_list_item_fragment_shoes_service_child_tag, item.name)
            .setText(R.id.tv_list_item_fragment_shoes_service_child_des, item.description)
    }

    /**
     * This is a pixel value resolved once on first use, and the radius is truncated when passed
     * on.
     */
    private val photoRadius: Float by lazy {
        context.resources.getDimension(R.dimen.dp_5)
    }
}
