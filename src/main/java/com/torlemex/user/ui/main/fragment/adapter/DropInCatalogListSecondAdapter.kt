/*
 * Shows second-level catalog entries as a single-selection grid with the same rules as the
 * first-level adapter. The selection lives in each SecondBean's isSelect flag, setSelectPosition
 * clears the old cell and marks the new one, and convert paints selected and unselected cells
 * differently.
 */
package com.torlemex.user.ui.main.fragment.adapter

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.user.R

/**
 * 二级分类列表卡片
 */
class DropInCatalogListSecondAdapter :
    BaseQuickAdapter<DropInCatalogListFirstAdapter.SecondBean, BaseViewHolder>(R.layout.grid_item_drop_in_filter_all_catalog_list_second) {

    /**
     * 设置当前选中position
     */
    fun setSelectPosition(position: Int) {
        // When nothing is selected (-1), only the new cell is marked and redrawn; choosing the
        // selected cell again changes nothing.
        getSelectPosition().let {
            if (it == position)
                return
            else if (it != -1) {
                getItem(it).isSelect = false
                notifyItemChanged(it)
            }
            getItem(position).isSelect = true
            notifyItemChanged(position)
        }
    }

    /**
     * 获取当前选中position
     */
    fun getSelectPosition(): Int {
        // Linear scan in which the first set flag wins; an empty grid gives -1.
        var index = -1
        (data.size - 1).let { len ->
            if (len >= 0)
                for (i in 0..len) {
                    if (getItem(i).isSelect) {
                        index = i
                        break
                    }
                }
        }

        return index
    }

    /**
     * 获取当前选中item
     */
    fun getSelectBean(): DropInCatalogListFirstAdapter.SecondBean? {
        return getSelectPosition().let { index ->
            if (index != -1)
                getItem(index)
            else
                null
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: DropInCatalogListFirstAdapter.SecondBean
    ) {
        (holder.itemView as AppCompatTextView).apply {
            // Selected and unselected cells differ in both background drawable and text color, so
            // both must be set on every bind of a recycled view.
            setBackgroundResource(
                if (item.isSelect)
                    R.drawable.bg_f14849_round_3dp
                else
                    R.drawable.bg_f1f2f3_round_3dp
            )
            text = item.catalogSecondName
            fastSetTextColor(
                if (item.isSelect)
                    android.R.color.white
                else
                    R.color.color_text_666666
            )
        }
    }
}
