/*
 * Renders each POI as a row with its title and a description. Both texts turn highlight-colored
 * only when the row matches selectCityName and selectCityAddress, which the caller sets.
 */
package com.torlemex.shoes.ui.address.adapter

import androidx.core.content.ContextCompat
import com.amap.api.services.core.PoiItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.shoes.R

class ShoesSwitchAddressAroundAdapter :
    BaseQuickAdapter<PoiItem, BaseViewHolder>(R.layout.list_item_shoes_switch_address_around) {

    //当前选择的城市
    var selectCityName = ""

    //当前选择的地址
    var selectCityAddress = ""

    override fun convert(holder: BaseViewHolder, item: PoiItem) {

        // Both city name and title must match, so the same title in another city stays
        // unhighlighted.
        val isSelect = selectCityName == item.cityName && selectCityAddress == item.title
        // An empty snippet falls back to the POI's type description.
        val descText = if (item.snippet.isEmpty()) item.typeDes else item.snippet

        val highlightColor =
            ContextCompat.getColor(context, if (isSelect) R.color.color_text_F2AD3C else R.color.color_text_333333)
        val desColor =
            ContextCompat.getColor(context, if (isSelect) R.color.color_text_F2AD3C else R.color.color_text_999999)

        holder.setText(R.id.tv_list_item_shoes_switch_address_around_highlight, item.title)
            .setTextColor(R.id.tv_list_item_shoes_switch_address_around_highlight, highlightColor)
            .setText(R.id.tv_list_item_shoes_switch_address_around_des, descText)
            .setTextColor(R.id.tv_list_item_shoes_switch_address_around_des, desColor)
    }
}
