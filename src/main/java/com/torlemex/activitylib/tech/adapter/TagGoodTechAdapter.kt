/*
 * Shows activity catalog tags as single-select chips. Selection lives in each bean's isSelect
 * flag, not in a stored index. selectPosition scans the data for a flagged bean, and
 * setSelectPosition moves the flag and refreshes the affected rows. This lets convert style a row
 * from its bean alone.
 */
package com.torlemex.activitylib.tech.adapter

import android.graphics.Typeface
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.ActivityCatalogBean
import com.torlemex.baselib.ext.fastSetTextColor

class TagGoodTechAdapter : BaseQuickAdapter<ActivityCatalogBean, BaseViewHolder>(
    R.layout.list_item_good_tech_tag,
) {

    /**
     * Null when no bean is flagged.
     */
    val selectBean: ActivityCatalogBean?
        get() {
            return if(selectPosition==-1)null else getItem(selectPosition)
        }
    private val selectPosition: Int
        get()  {
            // Scans the data on every read. If several beans are flagged, the first one wins; -1
            // means none is flagged.
            for ((position, bean) in data.withIndex()) {
                if (bean.isSelect) {
                    return position
                }
            }
            return -1
        }

    fun setSelectPosition(position: Int) {
        val oldPosition = selectPosition
        // Selecting the row that is already selected does nothing and triggers no redraw.
        if (oldPosition == position) {
            return
        }
        if (oldPosition != -1) {
            getItem(oldPosition).isSelect = false
            notifyItemChanged(oldPosition)
        }
        // position is not range-checked here, so it must be a valid index for getItem.
        val item = getItem(position)
        item.isSelect = true
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: ActivityCatalogBean) {
        // Selected rows get white medium-weight text on the tag background. Other rows get grey
        // normal text on a white rounded background.
        val textColorId = if (item.isSelect) android.R.color.white
        else R.color.color_text_666666
        val typefaceStr = if (item.isSelect)
            context.resources.getString(R.string.font_typeface_medium)
        else context.resources.getString(R.string.font_typeface_normal)
        val bgId=if (item.isSelect) R.drawable.bg_list_item_good_tech_tag
        else R.drawable.bg_white_round_5dp
        holder.getView<AppCompatTextView>(R.id.tv_list_item_good_tech_tag)
            .apply {
                typeface = Typeface.create(typefaceStr, Typeface.NORMAL)
                fastSetTextColor(this,textColorId)
                text=item.catalogFirstName
                setBackgroundResource(bgId)
            }

    }
}
