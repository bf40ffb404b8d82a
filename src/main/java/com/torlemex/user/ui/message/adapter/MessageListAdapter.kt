/*
 * Binds message entries into list rows, showing each one's formatted creation time, title, content
 * and a circular photo, with title and content colored by read state. Callers mark a row read
 * through setSelectPosition, which rebinds only that row.
 */
package com.torlemex.user.ui.message.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.user.R
import com.torlemex.user.api.MessageListBean

class MessageListAdapter :
    BaseQuickAdapter<MessageListBean, BaseViewHolder>(R.layout.list_item_message_list_user),
    LoadMoreModule {
    /**
     * Sets readState to 1 and refreshes the row so convert recolors it; position must index the
     * current data.
     */
    fun setSelectPosition(position: Int) {
        getItem(position).readState = 1
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: MessageListBean) {
        // A readState of 0 gets the darker color; any other value gets the lighter one.
        val colorText = if (item.readState == 0) R.color.color_text_333333 else R.color.color_text_999999
        // createTime is treated as seconds and multiplied by 1000, so 1700000000 becomes
        // 1700000000000 milliseconds before formatting.
        val dateTimerToString = TimeUtils.getDateTimerToString(item.createTime.toLong()*1000, "yyyy-MM-dd HH:mm")
        val view = holder.getView<AppCompatImageView>(R.id.iv_list_item_message_list)
        holder.setText(R.id.tv_list_item_message_list_user_create_time, dateTimerToString)
            .setText(R.id.tv_list_item_message_list_user_title, item.title)
            .setText(R.id.tv_list_item_message_list_user_content, item.content)
            .setTextColor(R.id.tv_list_item_message_list_user_title, ContextCompat.getColor(context, colorText))
            .setTextColor(R.id.tv_list_item_message_list_user_content, ContextCompat.getColor(context, colorText))

        view.glideCircleCropLoader(null, null, null, holder.itemView, item.photoPath)
    }

}
