package com.torlemex.common.ui.city.adapter

import androidx.recyclerview.widget.DiffUtil
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.R

/**
 * 地图中心点周边的地址
 */
class SwitchAddressAroundAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.list_item_switch_address_around) {

    init {
        setDiffCallback(PoiItemDiffCallback)
    }

    /**
     * The first line is the place's name; the second its address, or its type description when the
     * address is empty, so there is always something under the name.
     */
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        val descText = if (item.snippet.isNullOrEmpty()) item.typeDes else item.snippet
        holder.setText(R.id.tv_list_item_switch_address_around_highlight, item.title)
            .setText(R.id.tv_list_item_switch_address_around_des, descText)
    }
}

/**
 * Places are the same when their POI ids are; their rows show title, address and area.
 */
internal object PoiItemDiffCallback : DiffUtil.ItemCallback<PoiItem>() {
    override fun areItemsTheSame(oldItem: PoiItem, newItem: PoiItem): Boolean =
        oldItem.poiId == newItem.poiId

    override fun areContentsTheSame(oldItem: PoiItem, newItem: PoiItem): Boolean =
        oldItem.title == newItem.title &&
            oldItem.snippet == newItem.snippet &&
            oldItem.typeDes == newItem.typeDes &&
            oldItem.adName == newItem.adName
}
