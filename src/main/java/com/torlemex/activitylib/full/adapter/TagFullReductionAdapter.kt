/*
 * Binds the category tabs and keeps the selection in each item's isSelect flag rather than in a
 * stored index. getSelectPosition scans for the first flagged item. setSelectPosition clears that
 * item, flags the new position and notifies both rows so convert restyles them.
 */
package com.torlemex.activitylib.full.adapter

import android.graphics.Typeface

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.baselib.ext.fastSetTextColor

class TagFullReductionAdapter : BaseQuickAdapter<ActivityCatalogBean, BaseViewHolder>(
    R.layout.list_item_full_reduction_tag, null
) {

    override fun convert(holder: BaseViewHolder, item: ActivityCatalogBean) {
        // A selected tab gets the darker color, the medium font family and a visible underline
        // view. Others get the lighter color, the normal family and a hidden line.
        val color = if (item.isSelect) R.color.color_text_333333 else R.color.color_text_666666
        val font = if (item.isSelect) {
            context.resources.getString(R.string.font_typeface_medium)
        } else {
            context.resources.getString(R.string.font_typeface_normal)
        }
        holder.setVisible(R.id.v_list_item_full_reduction_tag_line,item.isSelect)
        holder.getView<AppCompatTextView>(R.id.tv_list_item_full_reduction_tag).apply {
            typeface = Typeface.create(font, Typeface.NORMAL)
            this.fastSetTextColor(color)
            text = item.catalogFirstName
        }
    }

    fun getSelectBean():ActivityCatalogBean?{
        val position = getSelectPosition()
        // Returns null whenever no item is flagged, including when the list is empty.
        return if (position == -1) null else getItem(position)
    }

    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        // Selecting the tab that is already selected does nothing and triggers no refresh.
        // position must lie inside data, or getItem throws.
        if (selectPosition == position) return
        // If several items were flagged, only the first one found is cleared here.
        if (selectPosition != -1) {
            // 将之前选中的反选
            getItem(selectPosition).isSelect = false
            // 刷新相关Item
            notifyItemChanged(selectPosition)
        }
        // 将当前点击要选中的Item进行选中
        getItem(position).isSelect = true
        // 刷新相关Item
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        // A linear scan that returns the first flagged index, or -1 when none is flagged.
        for (index in data.indices) {
            if (getItem(index).isSelect) {
                return index
            }
        }
        return -1
    }

}
