/*
 * Shows first-level catalog tags as a single-choice row. The selection lives in each item's
 * isSelect flag rather than in an adapter field. getSelectPosition finds the first flagged index
 * by a linear scan, or -1 if none is flagged. setSelectPosition clears the old flag, sets the new
 * one and notifies both rows, so convert redraws them with the selected or plain color and
 * typeface.
 */
package com.torlemex.activitylib.new_.adapter

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.baselib.ext.fastSetTextColor

class TagNewProjectAdapter : BaseQuickAdapter<ActivityCatalogBean, BaseViewHolder>(R.layout.list_item_new_project_tag) {

    fun getSelectBean(): ActivityCatalogBean? {
        // Returns null when no item is flagged as selected.
        return if (getSelectPosition() == -1) null else getItem(getSelectPosition())
    }

    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        // Selecting the already selected position does nothing, which avoids redrawing rows
        // needlessly.
        if (selectPosition == position) return

        if (selectPosition != -1) {
            val last = getItem(selectPosition)
            last.isSelect = false
            notifyItemChanged(selectPosition)
        }

        // The position must be a valid index into data, because getItem is called on it directly.
        val new = getItem(position)
        new.isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        // When data is empty, the range 0..-1 is empty and the method returns -1.
        for (x in 0..data.size-1){
            if( getItem(x).isSelect){
                return x
            }
        }
        return  -1
    }

    override fun convert(holder: BaseViewHolder, item: ActivityCatalogBean) {
        // A selected tag gets the FFD37C color and the medium typeface family; any other tag gets
        // white and the normal family.
        val selectTextColor = if (item.isSelect) R.color.color_text_FFD37C else android.R.color.white
        val selectTextSize  = if (item.isSelect) context.resources.getString(R.string.font_typeface_medium) else context.resources.getString(R.string.font_typeface_normal)

        holder.getView<AppCompatTextView>(R.id.tv_list_item_new_project_tag).apply {
            // The typeface is created from a family name read from a string resource.
            typeface = Typeface.create(selectTextSize, Typeface.NORMAL)
            fastSetTextColor(selectTextColor)
            text = item.catalogFirstName
        }

    }

}
