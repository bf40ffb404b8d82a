/*
 * Shows service time slots in a grid and tracks the chosen one. The selection lives in each item's
 * isSelect flag rather than in a stored index, so getSelectPosition scans the data on every call.
 * setSelectPosition moves the flag and redraws the affected rows, and convert styles each cell
 * from its state and isSelect.
 */
package com.torlemex.user.ui.order.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.user.R
import com.torlemex.user.api.ChooseServiceTimeBean

class ChooseServiceTimeAdapter :
    BaseQuickAdapter<ChooseServiceTimeBean, BaseViewHolder>(R.layout.list_item_chooser_time_quantum_grid_user) {

    fun getSelectBean(): ChooseServiceTimeBean? {
        return if (getSelectPosition() == -1) null else getItem(getSelectPosition())
    }

    fun setSelectPosition(position: Int) {
        val oldSelectPosition = getSelectPosition()
        // Choosing the current slot again does nothing and causes no redraw.
        if (oldSelectPosition == position) return
        //不可用  不可以重新选择
        if (getItem(position).state != 0) return
        // The old flag is cleared first so that only the new slot stays marked. With no previous
        // selection (-1), there is nothing to clear.
        if (oldSelectPosition != -1) {
            getItem(oldSelectPosition).isSelect = false
            notifyItemChanged(oldSelectPosition)
        }
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        // Returns the first flagged index, or -1 if no item is flagged. The cost grows with the
        // list size.
        for (i in data.indices) {
            if (getItem(i).isSelect) {
                return i
            }
        }
        return -1
    }


    override fun convert(holder: BaseViewHolder, item: ChooseServiceTimeBean) {
        // Only state 0 is choosable. For example, a state-2 item is grey and shows the full
        // marker, while a state-1 item is grey without it.
        val choose = item.state == 0
        val textColor = if (item.isSelect) android.R.color.white else R.color.color_text_999999

        holder.getView<AppCompatTextView>(R.id.tv_list_item_chooser_time_quantum_grid_user)
            .also { view ->
                view.text = item.period
                holder.setVisible(R.id.tv_list_item_chooser_time_quantum_grid_user_full, item.state == 2)
                // Unavailable slots stay grey whatever their isSelect flag says.
                if (!choose) {
                    view.fastSetTextColor(R.color.color_text_999999)
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.color_E1E1E1))
                } else {
                    view.fastSetTextColor(textColor)
                    // Selected choosable slots get a solid fill and white text, and unselected
                    // ones get a stroked outline.
                    if (item.isSelect) {
                        view.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.color_F14849))
                    } else {
                        view.setBackgroundResource(R.drawable.bg_1dp_stroke_e1e1e1)
                    }
                }
            }
    }

}
