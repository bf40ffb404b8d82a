/*
 * Shows feedback types as single-choice rows: setSelectPosition sets the isSelect flag on one bean
 * and redraws, convert turns that flag into the row view's selected state, and getSelectBean reads
 * the choice back.
 */
package com.torlemex.user.ui.setting.adapter

import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R

/**
 * 意见反馈类型列表适配器：单选，选中的类型即反馈的类型
 */
class UserFeedbackAdapter : BaseQuickAdapter<UserFeedbackAdapter.Bean, BaseViewHolder>(R.layout.list_item_user_feedback) {

    /**
     * @param id 反馈类型（suggestType）
     * @param title 类型名称
     * @param des 类型说明
     * @param isSelect 是否选中
     */
    data class Bean(val id: Int, val title: String, val des: String = "", var isSelect: Boolean = false)

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<Bean>() {
        /**
         * Rows match by id, so a type whose title changes but keeps its id is updated in place.
         */
        override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean = oldItem == newItem
    }

    init {
        setDiffCallback(mDiffUtilCallback)
    }

    /** The selected type, or null when none is. */
    fun getSelectBean(): Bean? = data.firstOrNull { it.isSelect }

    /** Marks only the row at position as selected. */
    fun setSelectPosition(position: Int) {
        // With four rows and position 2, only index 2 becomes true; a position outside the list
        // clears every row.
        data.forEachIndexed { index, bean -> bean.isSelect = index == position }
        // Any row's flag may have changed, so every row is redrawn.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        holder.setText(R.id.tv_list_item_user_feedback_title, item.title)
            .setText(R.id.tv_list_item_user_feedback_des, item.des)
            .setGone(R.id.tv_list_item_user_feedback_des, item.des.isEmpty())
        holder.itemView.isSelected = item.isSelect
    }
}
