/*
 * Binds rows whose bizCode matched neither known business to a fixed error layout.
 */
package com.torlemex.common.ui.order

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.OrderListBean
import com.torlemex.common.R

internal class OrderListTypeErrorProvider : BaseItemProvider<OrderListBean>() {
    override val itemViewType: Int get() {
        return -1 // 未知业务类型的条目
    }

    override val layoutId: Int get() {
        return R.layout.list_item_order_list_type_error
    }

    /**
     * Nothing from the item is bound, so every unknown row looks the same.
     */
    override fun convert(helper: BaseViewHolder, item: OrderListBean) {
    }
}
