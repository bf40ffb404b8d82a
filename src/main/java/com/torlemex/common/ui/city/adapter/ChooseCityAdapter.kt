/*
 * Shows one city name per row and maps an index-bar letter to a row position; list updates are
 * diffed by areaId, then by name.
 */
package com.torlemex.common.ui.city.adapter

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.common.R
import java.util.Locale

class ChooseCityAdapter : BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(R.layout.list_item_choose_city) {

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<ChooseCityBean>() {
        override fun areItemsTheSame(oldItemChooseCity: ChooseCityBean, newItemChooseCity: ChooseCityBean): Boolean = oldItemChooseCity.areaId == newItemChooseCity.areaId
        // A row with the same areaId is redrawn only when its name changes.
        override fun areContentsTheSame(oldItemChooseCity: ChooseCityBean, newItemChooseCity: ChooseCityBean): Boolean = oldItemChooseCity.name == newItemChooseCity.name
    }

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    /**
     * Returns the position of the first city whose upper-cased firstLetter starts with section,
     * plus the header count; '#' or '@' gives 0 and no match gives -1. E.g. one header and the
     * first 'B' city at index 3 gives 4.
     */
    fun getPositionForSection(section: Char): Int {
        if (section == '#' || section == '@') {
            return 0
        } else {
            val size = itemCount - headerLayoutCount
            if (size > 0) {
                for (i in 0 until size) {
                    // A null firstLetter is treated as '#'.
                    val pinYin = data[i].firstLetter ?: "#"
                    val sectionChar = pinYin.toUpperCase(Locale.getDefault())
                    if (sectionChar[0] == section) {
                        return i + headerLayoutCount
                    }
                }
                return -1
            }
            return -1
        }
    }

    override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
        holder.setText(R.id.tv_list_item_choose_city, item.name)
    }
}
