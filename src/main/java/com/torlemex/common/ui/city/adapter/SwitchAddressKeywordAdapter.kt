/*
 * Lists the places a keyword search found; each row shows the place's title and its district.
 */
package com.torlemex.common.ui.city.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.R

/**
 * 关键字搜索到的地址
 */
class SwitchAddressKeywordAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.list_item_switch_address_keyword) {

    init {
        // The shared callback matches rows by POI id and redraws them when title, address, type or
        // district changes, which covers both fields shown here.
        setDiffCallback(PoiItemDiffCallback)
    }

    /**
     * Shows the place's name and its district.
     */
    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tv_list_item_switch_address_keyword_highlight, item.title)
            .setText(R.id.tv_list_item_switch_address_keyword_des, item.adName)
    }
}
