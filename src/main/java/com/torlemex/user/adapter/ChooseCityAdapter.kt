/*
 * Binds city entries to a single-text list and maps side-bar letters to adapter positions. For
 * diffing, areaId decides whether two entries are the same item, and name alone decides whether a
 * row changed. getPositionForSection scans the current data in order and adds the header count, so
 * a side index can scroll straight to a letter group.
 */
package com.torlemex.user.adapter

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.ChooseCityBean
import com.torlemex.user.R
import java.util.Locale

class ChooseCityAdapter :
    BaseQuickAdapter<ChooseCityBean, BaseViewHolder>(layoutResId = R.layout.list_item_choose_city) {

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<ChooseCityBean>() {
        override fun areItemsTheSame(
            oldItemChooseCity: ChooseCityBean,
            newItemChooseCity: ChooseCityBean
        ): Boolean {
            return oldItemChooseCity.areaId == newItemChooseCity.areaId
        }

        override fun areContentsTheSame(
            oldItemChooseCity: ChooseCityBean,
            newItemChooseCity: ChooseCityBean
        ): Boolean {
            return oldItemChooseCity.name == newItemChooseCity.name
        }
    }

    init {
        //支持异步加载
        setDiffCallback(mDiffUtilCallback)

    }

    /**
     * SideBar
     */
    fun getPositionForSection(section: Char): Int {
        if (section == '#' || section == '@')
            return 0
        val count = itemCount - headerLayoutCount
        for (i in 0 until count) {
            // A null firstLetter counts as '#', and only the uppercased first character is
            // compared; with one header, a first 'B' entry at data index 2 returns position 3, and
            // no match at all returns -1.
            if ((data[i].firstLetter ?: "#").uppercase(Locale.getDefault())[0] == section) {
                return i + headerLayoutCount
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: ChooseCityBean) {
        holder.setText(R.id.tv_list_item_choose_city, item.name)
    }
}
