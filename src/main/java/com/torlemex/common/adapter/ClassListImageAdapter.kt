/*
 * Shows course items as image rows in which the selected item is highlighted. Selection is kept in
 * each item's isSelect flag. setSelectPosition uses getSelectPosition to find the current item,
 * clears it, marks the new one and refreshes both rows. convert then styles each row from that
 * flag.
 */
package com.torlemex.common.adapter

import android.util.TypedValue
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.api.ClassListBean
import com.torlemex.baselib.ext.fastSetTextColor
import com.torlemex.baselib.ext.glideLoader
import com.torlemex.common.R

/**
 * 课程列表 图片模式 适配器
 */
class ClassListImageAdapter :
    BaseQuickAdapter<ClassListBean, BaseViewHolder>(
        R.layout.list_item_class_list_image
    ) {

    private val mDiffCallback = object : DiffUtil.ItemCallback<ClassListBean>() {
        override fun areItemsTheSame(oldItem: ClassListBean, newItem: ClassListBean): Boolean {
            return oldItem.classId == newItem.classId
        }

        override fun areContentsTheSame(oldItem: ClassListBean, newItem: ClassListBean): Boolean {
            // isSelect is not compared, so a diff does not refresh a row whose only change is
            // selection. Selection changes rely on the notifyItemChanged calls in
            // setSelectPosition.
            return oldItem.name == newItem.name && oldItem.iconPath == newItem.iconPath
        }
    }

    init {
        setDiffCallback(mDiffCallback)
    }

    /**
     * 设置选择条目
     */
    fun setSelectPosition(position: Int) {
        // Linear scan that returns the first selected index, or -1 when none is selected.
        val selectPosition = getSelectPosition()
        // 如果相等则不处理
        if (selectPosition == position)
            return
        // 如果选择过
        if (selectPosition != -1) {
            getItem(selectPosition).isSelect = false
            // 解选
            notifyItemChanged(selectPosition)
        }
        // position must be a valid index into data, or getItem fails.
        getItem(position).isSelect = true
        // 选择
        notifyItemChanged(position)
    }

    /**
     * 获取选择的条目
     */
    fun getSelectPosition(): Int {
        data.forEachIndexed { index, _ ->
            if (getItem(index).isSelect) {
                return index
            }
        }
        return -1
    }


    override fun convert(holder: BaseViewHolder, item: ClassListBean) {
        // Selected rows get darker text, the sp_12 size, full opacity and a visible line. Other
        // rows get lighter text, sp_11 and 0.5 alpha.
        val color = if (item.isSelect) R.color.color_text_333333 else R.color.color_text_666666
        val fontSize = if (item.isSelect) context.resources.getDimension(R.dimen.sp_12)
            else context.resources.getDimension(R.dimen.sp_11)

        holder.itemView.alpha = if (item.isSelect) 1f
            else 0.5f

        holder.setVisible(R.id.v_list_item_class_list_image_line, item.isSelect)

        val textView: AppCompatTextView = holder.getView(R.id.tv_list_item_class_list_image)
        val image: AppCompatImageView = holder.getView(R.id.iv_list_item_class_list_image)

        textView.text = item.name
        fastSetTextColor(textView, color)

        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
        image.glideLoader(view = holder.itemView, url = item.iconPath)
    }
}
