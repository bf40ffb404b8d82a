/*
 * Lists selectable banks with a circular icon and name, and supports an alphabet side index. Data
 * can change through DiffUtil, which matches rows by bankId and rebinds only when the name
 * differs. It can also change by sorting the backing list in place with the first-letter
 * comparator and redrawing everything. getPositionForSection then maps an index letter to the
 * adapter position of the first bank under it.
 */
package com.torlemex.user.bank.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.DiffUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.user.R
import com.torlemex.user.api.BankListBean

import java.util.Collections
import java.util.Comparator
import java.util.Locale

class BankListAdapter(list: MutableList<BankListBean>) : BaseQuickAdapter<BankListBean, BaseViewHolder>(
    R.layout.list_item_bank_list, list) {

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<BankListBean>() {
        override fun areItemsTheSame(
            oldItemChooseCity: BankListBean,
            newItemChooseCity: BankListBean,
        ): Boolean {
            return (oldItemChooseCity.bankId == newItemChooseCity.bankId)
        }

        override fun areContentsTheSame(
            oldItemChooseCity: BankListBean,
            newItemChooseCity: BankListBean,
        ): Boolean {
            return (oldItemChooseCity.name == newItemChooseCity.name)
        }
    }

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    fun updateDataList() {
        // This sorts the adapter's own data list, so anyone holding that list sees the new order.
        Collections.sort(data, mComparator)
        notifyDataSetChanged()
    }

    /**
     * 获取字母名为sectionIndex在列表中第一次出现的位置.
     */
    fun getPositionForSection(section: Char): Int {
        // '#' and '@' always jump to position 0 instead of being searched.
        if (section == '#' || section == '@') {
            return 0
        }
        val end = itemCount - headerLayoutCount
        if (end > 0) {
            for (i in 0 until end) {
                // A bank with no first letter counts as '#'. The letter is upper-cased to match
                // upper-case index letters, and the result adds headerLayoutCount to give an
                // adapter position. -1 means no bank starts with that letter.
                val sortStr = data[i].firstLetter ?: "#"
                val firstChar = sortStr.uppercase(Locale.getDefault())[0]
                if (firstChar == section) {
                    return i + headerLayoutCount
                }
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: BankListBean) {
        holder.getView<ImageView>(R.id.iv_list_item_bank_list_image).glideCircleCropLoader(
            view = holder.itemView,
            url = item.icon)
        holder.setText(R.id.tv_list_item_bank_list, item.name)
    }

    private class CityComparator : Comparator<BankListBean> {
        override fun compare(o1: BankListBean?, o2: BankListBean?): Int {
            /**
             * 按照首字母排序
             */
            val o1Sort = o1?.firstLetter ?: "#"
            val o2Sort = o2?.firstLetter ?: "#"
            // '#' sorts before all other letters and '@' after all of them. The rest compare as
            // plain strings, so a bank with a null letter, treated as '#', comes first.
            return if (o1Sort == o2Sort) {
                0
            } else if (o1Sort == "@" || o2Sort == "#") {
                1
            } else if (o1Sort == "#" || o2Sort == "@") {
                -1
            } else {
                o1Sort.compareTo(o2Sort)
            }
        }

    }

    private val mComparator = CityComparator()

}
