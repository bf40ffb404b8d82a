/*
 * Binds the business info row of the order wash details list under type key 5, showing
 * detailsBean.businessName, or empty text when the bean or the name is null.
 */
package com.torlemex.shoes.ui.order.adapter

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R

internal class BusinessInfoProvider : BaseItemProvider<OrderWashDetailsBean>() {


    override val layoutId: Int get() = R.layout.list_item_order_wash_details_item_type_business_info

    override val itemViewType: Int get() = 5

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        val bean = item.detailsBean
        helper.setText(R.id.tv_list_item_order_wash_details_item_type_business_info_name, bean?.businessName ?: "")
    }
}
