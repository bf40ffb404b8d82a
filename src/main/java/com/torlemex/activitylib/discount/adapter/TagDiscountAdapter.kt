/*
 * Shows activity catalog tags as a single-choice list whose selection lives in each item's
 * isSelect flag rather than in the adapter. setSelectPosition clears the old flag, sets the new
 * one and refreshes only those two rows. convert then picks the text color and typeface from the
 * flag.
 */
package com.torlemex.activitylib.discount.adapter

import android.graphics.Typeface

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.baselib.ext.fastSetTextColor

class TagDiscountAdapter :
    BaseQuickAdapter<ActivityCatalogBean, BaseViewHolder>(R.layout.list_item_discount_tag) {

    fun getSelectBean(): ActivityCatalogBean? {
        // Scans for the selected item twice and returns null when no item is flagged.
        return if (getSelectPosition() == -1) null else getItem(getSelectPosition())
    }

    fun setSelectPosition(position: Int) {
        val curPosition = getSelectPosition()
        // Choosing the tag that is already selected does nothing, so no rows are redrawn.
        if (curPosition == position) {
            return
        }
        //取消原选中状态
        if (curPosition != -1) {
            getItem(curPosition).isSelect = false
            notifyItemChanged(curPosition)
        }
        //更新新的选中状态
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        // On an empty list, 0..-1 is an empty range, so the loop is skipped and -1 is returned; if
        // several items are flagged, the first one wins.
        for (x in 0..data.size - 1) {
            if (getItem(x).isSelect) {
                return x
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: ActivityCatalogBean) {
        val textColor = if (item.isSelect) R.color.color_text_FFD37C else android.R.color.white
        val fontTypeface = if (item.isSelect) {
            context.resources.getString(R.string.font_typeface_medium)
        } else {
            context.resources.getString(R.string.font_typeface_normal)
        }
        holder.getView<AppCompatTextView>(R.id.tv_list_item_discount_tag)
            .apply {
                // The font family name comes from string resources, so selected tags switch to the
                // medium family and the others use the normal one.
                this.typeface = Typeface.create(fontTypeface, Typeface.NORMAL)
                fastSetTextColor(this, textColor)
            }
            .text = item.catalogFirstName
    }
}
