/*
 * Renders one label and value pair in the order info section from the bean's orderInfoLabelBean,
 * for item type 7.
 */
package com.torlemex.shoes.ui.order.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R

internal class OrderInfoLabelProvider : BaseItemProvider<OrderWashDetailsBean>() {

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        val orderInfoLabelBean = item.orderInfoLabelBean
        // If orderInfoLabelBean is null, both texts are set to null, which clears any text left
        // over from a recycled row.
        helper
            .setText(R.id.tv_list_item_order_wash_details_item_type_order_info_child_label, orderInfoLabelBean?.label)
            .setText(R.id.tv_list_item_order_wash_details_item_type_order_info_child_label_value, orderInfoLabelBean?.value)
    }

    override val itemViewType: Int
        get() = 7

    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_order_info_child_label
}
