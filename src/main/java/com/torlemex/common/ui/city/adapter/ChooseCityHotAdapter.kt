package com.torlemex.common.ui.city.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.HotCityBean
import com.torlemex.common.R

/**
 * 热门城市
 *
 * One city is selected at a time, kept in each bean's isSelect; the selected city's text view is
 * in the selected state, so its look comes from the layout's selectors.
 */
class ChooseCityHotAdapter : BaseQuickAdapter<HotCityBean, BaseViewHolder>(R.layout.list_item_choose_city_hot) {

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<HotCityBean>() {
        override fun areItemsTheSame(oldItem: HotCityBean, newItem: HotCityBean): Boolean =
            oldItem.areaId == newItem.areaId

        override fun areContentsTheSame(oldItem: HotCityBean, newItem: HotCityBean): Boolean =
            oldItem.name == newItem.name && oldItem.isSelect == newItem.isSelect
    }

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    /**
     * 选中的位置，没有选中时为 -1
     */
    private fun getSelectPosition(): Int = data.indexOfFirst { it.isSelect }

    /**
     * 设置选中的城市；position 必须是 data 里的有效位置
     */
    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        if (selectPosition == position) return
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition + headerLayoutCount)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position + headerLayoutCount)
    }

    override fun convert(holder: BaseViewHolder, item: HotCityBean) {
        holder.getView<AppCompatTextView>(R.id.tv_list_item_choose_city_hot).apply {
            text = item.name
            isSelected = item.isSelect
        }
    }
}
