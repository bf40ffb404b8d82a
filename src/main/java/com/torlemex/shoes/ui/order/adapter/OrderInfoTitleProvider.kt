/*
 * Supplies the static title row of the order info section for item type 6; the layout holds all
 * content, so convert binds nothing.
 */
package com.torlemex.shoes.ui.order.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R

internal class OrderInfoTitleProvider : BaseItemProvider<OrderWashDetailsBean>() {

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
    }

    override val itemViewType: Int
        get() = 6

    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_order_info_title
}
