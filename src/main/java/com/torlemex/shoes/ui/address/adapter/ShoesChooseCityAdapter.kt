/*
 * Fills each row of list_item_choose_city with one city bean, putting only its name into the row's
 * text view.
 */
package com.torlemex.shoes.ui.address.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesChooseCityBean

/**
 * 开通洗鞋服务的城市列表适配器
 */
class ShoesChooseCityAdapter : BaseQuickAdapter<ShoesChooseCityBean, BaseViewHolder>(R.layout.list_item_choose_city) {

    override fun convert(holder: BaseViewHolder, item: ShoesChooseCityBean) {
        holder.setText(R.id.tv_list_item_choose_city, item.name)
    }
}
