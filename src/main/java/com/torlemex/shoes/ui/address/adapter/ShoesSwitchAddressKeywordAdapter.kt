/*
 * Binds each POI to a row showing its title and its area name, with no selection state or color
 * changes.
 */
package com.torlemex.shoes.ui.address.adapter

import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.shoes.R

class ShoesSwitchAddressKeywordAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.list_item_shoes_switch_address_keyword) {

    override fun convert(holder: BaseViewHolder, item: PoiItem) {
        holder.setText(R.id.tv_list_item_shoes_switch_address_keyword_highlight, item.title)
            .setText(R.id.tv_list_item_shoes_switch_address_keyword_des, item.adName)
    }
}
