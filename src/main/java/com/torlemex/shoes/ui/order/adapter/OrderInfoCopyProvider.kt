/*
 * Renders the order-number row and copies that number to the system clipboard when its button is
 * tapped, then shows a confirmation toast.
 */
package com.torlemex.shoes.ui.order.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.showToast
import com.torlemex.baselib.utils.FastClickUtil
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R

internal class OrderInfoCopyProvider : BaseItemProvider<OrderWashDetailsBean>() {

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {
        // A missing order number is shown and copied as an empty string.
        val orderNo = item.detailsBean?.orderNo ?: ""
        helper.setText(R.id.tv_list_item_order_wash_details_item_type_order_info_child_copy_value, orderNo)
        // The listener is reset on each bind, so a recycled row copies the number of its current
        // item.
        helper.getViewOrNull<View>(R.id.btn_list_item_order_wash_details_item_type_order_info_child_copy)?.setOnClickListener {
            clickCopy(orderNo)
        }
    }

    override val itemViewType: Int
        get() = 8

    override val layoutId: Int
        get() = R.layout.list_item_order_wash_details_item_type_order_info_child_copy

    private fun clickCopy(orderNo: String) {
        // Repeat taps that FastClickUtil reports as too fast are dropped before touching the
        // clipboard.
        if (FastClickUtil.isFastClick()) return
        val cmb = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("orderNoCopy", orderNo)
        cmb.setPrimaryClip(clip)
        showToast(context, "订单号已复制")
    }
}
