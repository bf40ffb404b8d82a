/*
 * Binds first-level catalog entries in the home header and tracks which one is selected through
 * each Bean's isSelect flag. setSelectPosition moves that flag and asks only the old and new rows
 * to rebind. convert then styles a row from the flag: the selection line view, selected colour
 * resources and the sp_17 rather than sp_14 text size.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.user.R

/**
 * 描述：首页头部的一级分类
 */
class HomeHeadCatalogFirstAdapter :
    BaseQuickAdapter<HomeHeadCatalogFirstAdapter.Bean, BaseViewHolder>(
        R.layout.list_item_user_home_head_catalog_first,
        null
    ) {

    /**
     * For example, with row 2 selected, a call with 5 clears row 2, marks row 5 and notifies both
     * rows; a call with the already selected position returns at once and redraws nothing.
     */
    fun setSelectPosition(position: Int) {
        val lastPosition = getSelectPosition()
        if (lastPosition == position) {
            return
        }
        if (lastPosition != -1) {
            getItem(lastPosition).isSelect = false
            notifyItemChanged(lastPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * Scans from the start and returns the first selected index, or -1 when nothing is selected or
     * the list is empty, since 0..-1 is an empty range.
     */
    fun getSelectPosition(): Int {
        for (position in 0..data.size - 1) {
            val item = getItem(position)
            if (item.isSelect) {
                return position
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        // The layout position is used only so that the first row hides its left split view.
        val position: Int = holder.layoutPosition

        holder.setVisible(R.id.v_list_item_user_home_head_catalog_first_left_split, (position != 0))

        holder.setVisible(R.id.v_list_item_user_home_head_catalog_first_line, item.isSelect)

        val abbreviationColor = if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_333333
        val desColor = if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_999999
        val size =
            if (item.isSelect)
                context.resources.getDimension(R.dimen.sp_17)
            else
                context.resources.getDimension(R.dimen.sp_14)

        // A null abbreviation is shown as empty text.
        val abbreviation: String = item.abbreviation ?: ""
        val viewAbbreviation = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_user_home_head_catalog_first_abbreviation)
        if (viewAbbreviation != null) {
            viewAbbreviation.fastSetTextColor(abbreviationColor)
            viewAbbreviation.text = abbreviation
            // getDimension has already converted the sp resource to pixels, so the size is applied
            // as raw pixels and not scaled a second time.
            viewAbbreviation.setTextSize(TypedValue.COMPLEX_UNIT_PX,size)
        }

        val viewDes = holder.getViewOrNull<AppCompatTextView>(R.id.tv_list_item_user_home_head_catalog_first_des)
        if (viewDes != null) {
            viewDes.fastSetTextColor(desColor)
            viewDes.text = item.des
        }

    }

    /**
     * isSelect is the only mutable field and is the single source of the row's selected styling.
     */
    data class Bean constructor(
        val catalogFirstId: Int,
        val abbreviation: String?,
        val des: String?,
        var isSelect: Boolean = false
    )

}
