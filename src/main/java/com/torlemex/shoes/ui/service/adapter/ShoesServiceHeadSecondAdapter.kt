/*
 * Binds grid cells for second-level categories, each showing an icon and a name taken from a
 * ShoesServiceSecondBean. The caller may set itemViewWidth to a fixed pixel width before binding,
 * and with the default of -1 the cells fill the parent.
 */
package com.torlemex.shoes.ui.service.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideLoaderCenterCrop
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesServiceSecondBean
import androidx.appcompat.widget.AppCompatImageView

/**
 * @function 第二级分类列表
 **/
class ShoesServiceHeadSecondAdapter :
    BaseQuickAdapter<ShoesServiceSecondBean, BaseViewHolder>(R.layout.grid_item_view_fragment_shoes_service_header_second) {

    // 每个item的宽度
    var itemViewWidth = -1

    override fun convert(holder: BaseViewHolder, item: ShoesServiceSecondBean) {
        // Width is reapplied on every bind, so a changed itemViewWidth affects cells bound
        // afterwards, and setting it back to -1 restores MATCH_PARENT.
        holder.itemView.layoutParams.width = if (itemViewWidth == -1) ViewGroup.LayoutParams.MATCH_PARENT else itemViewWidth
        // Transparent loading, error and placeholder colors leave the cell blank while the icon
        // loads or if loading fails.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_view_fragment_shoes_service_header_second)
            ?.glideLoaderCenterCrop(
                null, null, null, holder.itemView, item.icon,
                loadingColor = R.color.transparent, errorColor = R.color.transparent, placeHolderColor = R.color.transparent
            )
        holder.setText(R.id.tv_grid_item_view_fragment_shoes_service_header_second, item.name)
    }

}
