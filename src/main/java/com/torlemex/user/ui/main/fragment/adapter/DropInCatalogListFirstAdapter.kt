/*
 * Shows a single-selection list of first-level catalog entries and keeps the selection in each
 * FirstBean's isSelect flag, not in a separate field. getSelectPosition scans for that flag,
 * setSelectPosition moves it and redraws the old and new rows, and convert draws each row from the
 * flag. FirstBean also carries its SecondBean children, which the second-level adapter displays.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R

/**
 * 一级分类列表卡片
 */
class DropInCatalogListFirstAdapter :
    BaseQuickAdapter<DropInCatalogListFirstAdapter.FirstBean, BaseViewHolder>(R.layout.list_item_drop_in_catalog_list_first) {

    /**
     * 设置选中position
     */
    fun setSelectPosition(position: Int) {
        // Example: with row 2 selected, selecting 5 clears and redraws row 2, then marks and
        // redraws row 5; selecting 2 again returns without any redraw.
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
        // Returns the first row whose flag is set, or -1 for an empty list or when no row is
        // selected.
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
    fun getSelectBean(): FirstBean? {
        return getSelectPosition().let { index ->
            if (index != -1)
                getItem(index)
            else
                null
        }
    }

    override fun convert(holder: BaseViewHolder, item: FirstBean) {
        // 选中时显示指示线并使用中等字重
        val textRes = if (item.isSelect)
            R.string.font_typeface_medium
        else
            R.string.font_typeface_normal
        holder.setVisible(
            R.id.v_list_item_drop_in_catalog_list_first_line,
            item.isSelect
        )
        val view =
            holder.getView<AppCompatTextView>(R.id.tv_list_item_drop_in_catalog_list_first)
        view.text = item.catalogFirstName
        // The font family name comes from a string resource, and the selection flag chooses which
        // resource.
        view.typeface =
            Typeface.create(
                context.resources.getString(textRes), Typeface.NORMAL
            )
    }

    /**
     * secondList defaults to a new empty list for each instance, so entries never share children
     * by default.
     */
    data class FirstBean(
        val catalogFirstId: Int,
        val catalogFirstName: String,
        val iconPath: String,
        val secondList: MutableList<SecondBean> = mutableListOf(),
        var isSelect: Boolean = false
    )

    data class SecondBean(
        val catalogSecondId: Int,
        val catalogSecondName: String,
        var isSelect: Boolean = false
    )
}
