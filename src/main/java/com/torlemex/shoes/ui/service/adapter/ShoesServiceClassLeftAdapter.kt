/*
 * Drives the left-hand category list of the three-level linked screen. The selection is kept as
 * isSelect flags on the items themselves, not as a stored index. setSelectPosition finds the
 * flagged item by a linear scan, clears it, flags the new position and refreshes only those two
 * rows. convert then styles each row's colour, background and typeface from its flag. The colours
 * and typeface names are resolved lazily, once per adapter.
 */
package com.torlemex.shoes.ui.service.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.shoes.R

/**
 * 描述 : 三级联动界面左侧标签信息adapter
 */
class ShoesServiceClassLeftAdapter :
    BaseQuickAdapter<ShoesServiceClassLeftBean, BaseViewHolder>(R.layout.list_item_shoes_service_class_left) {

    private val selectTextColor: Int by lazy {
        ContextCompat.getColor(context, R.color.color_text_333333)
    }

    private val normalTextColor: Int by lazy {
        ContextCompat.getColor(context, R.color.color_text_666666)
    }

    private val selectBg: Int by lazy {
        ContextCompat.getColor(context, android.R.color.white)
    }

    private val normalBg: Int by lazy {
        ContextCompat.getColor(context, R.color.color_F1F2F3)
    }

    private val selectTypeface: String by lazy {
        context.resources.getString(R.string.font_typeface_medium)
    }

    private val normalTypeface: String by lazy {
        context.resources.getString(R.string.font_typeface_normal)
    }

    /**
     * Returns null when no item is flagged, for example before the first selection or after new
     * data is set with every flag false.
     */
    fun getSelectItem(): ShoesServiceClassLeftBean? {
        val selectPosition = getSelectPosition()
        return if (selectPosition == -1) {
            null
        } else {
            getItem(selectPosition)
        }
    }

    fun setSelectPosition(position: Int) {
        val selectPosition = getSelectPosition()
        // Choosing the already selected row changes nothing and triggers no redraw.
        if (selectPosition == position) return
        //更新选中item
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            notifyItemChanged(selectPosition)
        }
        // The position must be a valid index into data.
        getItem(position).isSelect = true
        notifyItemChanged(position)
    }

    private fun getSelectPosition(): Int {
        // The scan stops at the first flagged item, so with flags [false, true, true] it returns
        // 1, and with empty data it returns -1.
        for (i in 0..data.size - 1) {
            if (getItem(i).isSelect) {
                return i
            }
        }
        return -1
    }

    override fun convert(holder: BaseViewHolder, item: ShoesServiceClassLeftBean) {
        // A null bean yields empty text, so the span covers zero characters.
        val name = item.bean?.catalogSecondName ?: ""
        val itemView = holder.itemView
        // Rows are styled only when the root view is an AppCompatTextView; otherwise nothing is
        // bound.
        if (itemView is AppCompatTextView) {
            val text = SpannableString(name)
            text.setSpan(
                TypefaceSpan(
                    if (item.isSelect) selectTypeface else normalTypeface
                ), 0, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            itemView.text = text
            itemView.setBackgroundColor(if (item.isSelect) selectBg else normalBg)
            itemView.setTextColor(if (item.isSelect) selectTextColor else normalTextColor)
        }
    }
}
