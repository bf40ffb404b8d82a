/*
 * Renders a spacer row whose height and background colour come from the bound item. Its view type
 * 1 is distinct from the SKU row's type 3.
 */
package com.torlemex.shoes.ui.order.adapter

import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.common.ui.order.OrderWashDetailsBean
import com.torlemex.shoes.R

//占位符item
class SplitProvider : BaseItemProvider<OrderWashDetailsBean>() {

    //view type
    override val itemViewType: Int
        get() = 1

    //布局id
    override val layoutId: Int
        get() = R.layout.list_item_type_split

    override fun convert(helper: BaseViewHolder, item: OrderWashDetailsBean) {

        //得到高 dimen
        @DimenRes val heightDimen = item.splitHeightDimenRes ?: 0

        // Height and colour are both set on every bind, because a recycled spacer would otherwise
        // keep another item's size or colour.
        helper.itemView.apply {
            layoutParams = layoutParams.apply {
                // A null or non-positive splitHeightDimenRes gives height 0, which collapses the
                // row. Otherwise the dimension is read in pixels and truncated by toInt().
                height = if (heightDimen > 0) {
                    val dimension = this@SplitProvider.context.resources.getDimension(heightDimen)
                    dimension.toInt()
                } else {
                    //如果小于等于0则不显示
                    0
                }
            }

            //如果颜色为空则默认为透明
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    item.splitColor ?: android.R.color.transparent
                )
            )
        }
    }
}
