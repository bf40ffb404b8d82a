/*
 * Binds one project inside a zone's horizontal list: its SKU photo, project name, activity price
 * and struck-through original price. convert looks up the views and hands both prices to
 * setPriceTextView, which formats them with the same unit label. This internal adapter is created
 * by DiscountListAdapter each time a zone binds.
 */
package com.torlemex.activitylib.discount.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.DiscountListChildBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.utils.ValueUtil

internal class DiscountListChildAdapter :
    BaseQuickAdapter<DiscountListChildBean, BaseViewHolder>(R.layout.list_item_discount_list_child) {

    override fun convert(holder: BaseViewHolder, item: DiscountListChildBean) {
        holder.getView<AppCompatImageView>(R.id.iv_list_item_discount_list_child_photo).glideLoader(
            null,
            null,
            null,
            holder.itemView,
            item.skuPhotoPath
        )
        holder.setText(R.id.tv_list_item_discount_list_child, item.projectName)
        setPriceTextView(
            holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_list_child_activity_price),
            holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_list_child_old_price),
            item.activityPrice, item.skuPrice
        )
    }

    private fun setPriceTextView(
        activityPriceTv: AppCompatTextView,
        oldPriceTv: AppCompatTextView,
        activityPrice: Int,
        oldPrice: Int
    ) {
        val moneySymbol = context.resources.getString(R.string.money_unit_label)
        val activityPriceText =
            moneySymbol + ValueUtil.money_points_transition(activityPrice)
        val oldPriceText =
            moneySymbol + ValueUtil.money_points_transition(oldPrice)
        // Only the original price is spanned; the activity price is set as plain text. The
        // strikethrough runs from index 0 to the end, so the unit label is struck through as well.
        val spanableString = SpannableString(oldPriceText)
        spanableString.setSpan(
            StrikethroughSpan(),
            0,
            oldPriceText.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        activityPriceTv.text = activityPriceText
        oldPriceTv.text = spanableString
    }
}
