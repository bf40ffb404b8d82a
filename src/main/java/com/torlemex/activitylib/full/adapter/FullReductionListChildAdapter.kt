/*
 * Binds one goods cell inside a money-off activity card: SKU photo, project name and two prices.
 * setPriceTextView formats both amounts with the same money unit, showing the activity price
 * plainly and the SKU price struck through.
 */
package com.torlemex.activitylib.full.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.FullReductionListChildBean
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.utils.ValueUtil

internal class FullReductionListChildAdapter : BaseQuickAdapter<FullReductionListChildBean, BaseViewHolder>(
    R.layout.list_item_full_reduction_list_child, null
) {

    override fun convert(holder: BaseViewHolder, item: FullReductionListChildBean) {
        //封面图
        holder.getView<AppCompatImageView>(R.id.iv_list_item_full_reduction_list_child_photo).apply {
            glideLoader(wrapperImg = holder.itemView, url = item.skuPhotoPath)
        }
        //项目名称
        holder.setText(R.id.tv_list_item_full_reduction_list_child, item.projectName)

        //价格
        setPriceTextView(
            holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_list_child_activity_price),
            holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_list_child_old_price),
            item.activityPrice,
            item.skuPrice
        )
    }

    private fun setPriceTextView(
        tvEffective: AppCompatTextView,
        tvInvalid: AppCompatTextView,
        effectivePrice: Int,
        invalidPrice: Int
    ) {
        // Read once per call, so both prices in the cell carry the same unit prefix from
        // money_unit_label.
        val moneyUnit = context.resources.getString(R.string.money_unit_label)
        val effectiveStr = moneyUnit + ValueUtil.money_points_transition(effectivePrice)
        val invalidStr = moneyUnit + ValueUtil.money_points_transition(invalidPrice)

        // The activity price is set as plain text with no spans, so it takes the TextView's own
        // styling.
        tvEffective.text = effectiveStr

        val mSsb2 = SpannableString(invalidStr)
        // The strike covers the whole string, unit included. Unlike the top adapter, nothing at
        // the start is left unstruck.
        mSsb2.setSpan(
            StrikethroughSpan(),
            0,
            invalidStr.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvInvalid.text = mSsb2
    }
}
