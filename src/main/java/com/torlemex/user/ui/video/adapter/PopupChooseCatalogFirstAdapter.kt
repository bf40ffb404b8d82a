/*
 * Shows first-level catalog entries with one highlighted row, storing the selection in each Bean's
 * isSelect flag rather than a separate index. setSelectPosition finds the current selection by
 * scanning, clears it, marks the new row and refreshes only those two rows; convert then picks
 * colors and background from the flag.
 */
package com.torlemex.user.ui.video.adapter

import android.view.View
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R

class PopupChooseCatalogFirstAdapter : BaseQuickAdapter<PopupChooseCatalogFirstAdapter.Bean, BaseViewHolder>(R.layout.list_item_popup_cj_video_list_choose_catalog_first) {

    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        // Already selected: returning here avoids needless row refreshes.
        if (selectPosition == position) {
            return
        }

        // -1 means no row is flagged yet, as with fresh data, so nothing needs clearing.
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }

        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    /**
     * Returns the first flagged index, or -1 when the data is empty or nothing is flagged.
     */
    fun getSelectPosition(): Int {
        data.indices.forEach {
            if (getItem(it).isSelect) {
                return it
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: Bean) {
        val textColor = if (item.isSelect) android.R.color.white else R.color.color_text_333333
        // Despite its name, this alpha dims the background view to 0.8 for unselected rows, not
        // the text.
        val textAlpha = if (item.isSelect) 1.0f else 0.8f
        val bgResId = if (item.isSelect) R.drawable.bg_f14849_round_15dp else R.drawable.bg_white_round_15dp
        holder.getView<View>(R.id.v_list_item_popup_cj_video_list_choose_catalog_first_bg)
                .apply {
                    setBackgroundResource(bgResId)
                    alpha = textAlpha
                }

        holder.setText(R.id.tv_list_item_popup_cj_video_list_choose_catalog_first, item.catalogFirstName)
            .setTextColor(R.id.tv_list_item_popup_cj_video_list_choose_catalog_first, ContextCompat.getColor(context, textColor))
    }

    data class Bean(var isSelect: Boolean = false, val catalogFirstId: Int, val catalogFirstName: String)

}
