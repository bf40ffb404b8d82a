/*
 * An adapter for a single-choice row of filter chips. The selection lives in each bean's isSelect
 * flag, not in a stored index. selectPosition scans the list, and its setter clears the old chip
 * before marking the new one, redrawing both.
 */
package com.torlemex.activitylib.invite.adapter

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.baselib.ext.fastSetTextColor

class InvitePoliteSuspensionFilterAdapter :
    BaseQuickAdapter<InvitePoliteSuspensionFilterAdapterBean, BaseViewHolder>(
        R.layout.grid_invite_polite_look_details_suspension
    ) {
    val selectBean: InvitePoliteSuspensionFilterAdapterBean?
        get() = if (selectPosition == -1) null else getItem(selectPosition)
    var selectPosition: Int
        get() {
            // Returns the first selected index, or -1 when none is.
            for (i in data.indices) {
                if (getItem(i).isSelect) {
                    return i
                }
            }
            return -1
        }
        set(position) {
            val selectPosition = selectPosition
            // Selecting the current chip again changes nothing and triggers no redraw.
            if (selectPosition == position) {
                return
            }
            if (selectPosition != -1) {
                getItem(selectPosition).isSelect = false
                notifyItemChanged(selectPosition)
            }
            // position is not range-checked here.
            getItem(position).isSelect = true
            notifyItemChanged(position)
        }

    override fun convert(
        holder: BaseViewHolder,
        item: InvitePoliteSuspensionFilterAdapterBean
    ) {
        // Colour and background follow isSelect, so notifyItemChanged from the setter repaints a
        // chip in its new state.
        val selectColor = if (item.isSelect) R.color.color_text_F14849 else R.color.color_text_666666
        val selectDrawable = if (item.isSelect) R.drawable.bg_fff2f2_round_3dp else R.drawable.bg_f1f2f3_round_3dp
        (holder.itemView as AppCompatTextView).apply {
            setBackgroundResource(selectDrawable)
            fastSetTextColor(this,selectColor)
            text = item.label
        }
    }
}
