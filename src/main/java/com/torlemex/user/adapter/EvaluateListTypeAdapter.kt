/*
 * Adapter for the review-type filter rows. Each Bean row shows its name with its count, and its
 * isSelect flag sets the text view's selected state. The diff callback treats rows with the same
 * type as one row, and setSelectPosition changes the flags in place before redrawing.
 */
package com.torlemex.user.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R

/**
 * 评价类型（全部、有图、好评、中评、差评）列表适配器
 */
class EvaluateListTypeAdapter : BaseQuickAdapter<EvaluateListTypeAdapter.Bean, BaseViewHolder>(R.layout.list_item_evaluate_list_type) {

    /**
     * @param type  类型（1全部，2有图，3好评，4中评，5差评）
     * @param name  类型名称
     * @param num   该类型的评价人数
     * @param isSelect 是否选中
     */
    data class Bean(val type: Int, val name: String, val num: Int, var isSelect: Boolean = false)

    private val mDiffUtilCallback = object : DiffUtil.ItemCallback<Bean>() {
        override fun areItemsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            // A row keeps its identity by type alone, so a new count for the same type updates
            // that row instead of replacing it.
            return oldItem.type == newItem.type
        }

        override fun areContentsTheSame(oldItem: Bean, newItem: Bean): Boolean {
            // Data class equality compares every field, isSelect included.
            return oldItem == newItem
        }
    }

    init {
        // Runs after mDiffUtilCallback's initializer, because they run in source order.
        setDiffCallback(mDiffUtilCallback)
    }

    /** Marks only the row at position as selected and redraws the list. */
    fun setSelectPosition(position: Int) {
        // With five rows and position 2, only the third row becomes selected; a position outside
        // 0..size-1 clears them all.
        data.forEachIndexed { index, bean ->
            bean.isSelect = index == position
        }
        // The beans were changed in place, so a diff would find nothing changed; a full redraw is
        // needed.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        // For example, name 好评 with num 12 shows 好评(12).
        holder.setText(R.id.tv_list_item_evaluate_list_type, "${item.name}(${item.num})")
        holder.getView<AppCompatTextView>(R.id.tv_list_item_evaluate_list_type).isSelected = item.isSelect
    }
}
