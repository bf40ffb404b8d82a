package com.torlemex.user.ui.search.adapter

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R

/**
 * 搜索下拉联想词列表适配器
 */
class SearchPullDownListAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_item_search_pull_down) {

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Must stay below mDiffUtilCallback, since property initializers and init blocks run in source
     * order. Without it setDiffNewData would change nothing.
     */
    init {
        setDiffCallback(mDiffUtilCallback)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_list_item_search_pull_down, item)
    }
}
