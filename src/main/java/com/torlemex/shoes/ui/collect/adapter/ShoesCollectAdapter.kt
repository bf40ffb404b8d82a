/*
 * Binds each favourites entry to one list row, and the LoadMoreModule mix-in adds paged loading at
 * the end of the list. convert hides or shows the off-sale marker and cover, fills in the name,
 * the service-type line and the rounded photo, then passes the price to setPriceText. The currency
 * label and dimensions are lazy properties, so they are read from context on first use inside
 * binding, not when the adapter is built.
 */
package com.torlemex.shoes.ui.collect.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.common.utils.ValueUtil
import com.torlemex.shoes.R
import com.torlemex.shoes.api.ShoesCollectBean

/**
 *@des: 收藏
 */
class ShoesCollectAdapter :
    BaseQuickAdapter<ShoesCollectBean, BaseViewHolder>(R.layout.list_item_shoes_collect),
    LoadMoreModule {
    
    override fun convert(holder: BaseViewHolder, item: ShoesCollectBean) {
        // saleState 0: no longer on sale, show the state icon and the cover
        holder.setVisible(
            R.id.iv_list_item_shoes_collect_service_state,
            item.saleState == 0
        ).setVisible(
            R.id.v_list_item_shoes_collect_alpha_cover,
            item.saleState == 0
        )
        // The Chinese prefix labels the SKU name as the service type.
        val itemDes = "服务类型:${item.skuName}"
        // The photo loads only if the row's layout has the image view, since getViewOrNull can
        // return null; the dimension radius is cut to whole pixels.
        holder.setText(R.id.tv_list_item_shoes_collect_name, item.projectName)
            .setText(R.id.tv_list_item_shoes_collect_des, itemDes)
            .getViewOrNull<AppCompatImageView>(R.id.iv_list_item_collect_photo)
            ?.glideRoundLoader(
                view = holder.itemView,
                url = item.photoPath,
                radius = photoRadius.toInt()
            )
        setPriceText(
            holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_shoes_collect_price),
            item.price
        )
        
    }
    
    /**
     * Builds the price as the currency label followed by the value that
     * ValueUtil.money_points_transition2 gives for p, and sets it on the view if there is one.
     */
    private fun setPriceText(tv: AppCompatTextView?, p: Int) {
        val priceString = "$moneyUnit${ValueUtil.money_points_transition2(p)}"
        val result = SpannableString(priceString)
        // The span runs from 0 to moneyUnit.length, so only the label is resized; for a
        // one-character label it covers index 0 to 1.
        result.setSpan(AbsoluteSizeSpan(sp12.toInt()), 0, moneyUnit.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv?.text = result
    }
    
    private val moneyUnit by lazy { context.getString(R.string.money_unit_label) }
    
    /**
     * getDimension already returns pixels, which the one-argument AbsoluteSizeSpan expects.
     */
    private val sp12 by lazy { context.resources.getDimension(R.dimen.sp_12) }
    
    private val photoRadius by lazy { context.resources.getDimension(R.dimen.dp_5) }
    
}
