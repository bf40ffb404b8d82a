/*
 * Binds each SKU of an order to a row with a rounded photo, the project name, an "x"-prefixed
 * quantity, the SKU name and a price. The price text is the currency label followed by the
 * converted skuPrice. The corner radius and currency label are resolved lazily from the adapter's
 * context and then reused.
 */
package com.torlemex.shoes.ui.evaluate.adapter

import android.graphics.drawable.Drawable
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.ui.order.evaluate.ShoesOrderEvaluateExtras
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R

class ShoesOrderEvaluateSkuAdapter :
    BaseQuickAdapter<ShoesOrderEvaluateExtras.SkuBean, BaseViewHolder>(R.layout.list_item_shoes_order_evaluate_sku) {
    override fun convert(holder: BaseViewHolder, item: ShoesOrderEvaluateExtras.SkuBean) {
        // A quantity of 2 is shown as x2.
        val price = moneyUnit + ValueUtil.money_points_transition(item.skuPrice)
        val saleNum = "x${item.quantity}"
        // The photo is loaded only if the row layout contains that image view; otherwise the row
        // binds text only.
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_list_item_shoes_order_evaluate_sku_photo)?.let {
            glideRoundLoader<Drawable>(
                it,
                view = holder.itemView,
                url = item.skuPhoto,
                radius = photoRadius.toInt()
            )
        }
        holder.setText(R.id.tv_list_item_shoes_order_evaluate_sku_project_name, item.projectName)
            .setText(R.id.tv_list_item_shoes_order_evaluate_sku_quantity, saleNum)
            .setText(R.id.tv_list_item_shoes_order_evaluate_sku_des, item.skuName)
            .setText(R.id.tv_list_item_shoes_order_evaluate_sku_price, price)
    }

    /**
     * Read once and used as the corner radius for every SKU photo.
     */
    private val photoRadius: Float by lazy {
        context.resources.getDimension(R.dimen.dp_5)
    }

    /**
     * Placed before every price string this adapter builds.
     */
    private val moneyUnit: String by lazy {
        context.resources.getString(R.string.money_unit_label)
    }
}
