/*
 * Binds activity list entries into header cards whose width is set from outside. Each bind forces
 * the item view to itemWidth in pixels and loads the entry's photo with rounded corners sized from
 * a dimension resource.
 */
package com.torlemex.user.ui.main.fragment.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.user.R

class HomeHeadActivityAdapter: BaseQuickAdapter<ActivityListBean, BaseViewHolder>(R.layout.list_item_user_home_header_activity) {
    override fun convert(holder: BaseViewHolder, item: ActivityListBean) {
        holder.itemView.layoutParams = holder.itemView.layoutParams.apply {
            width = itemWidth
        }
        holder.getView<AppCompatImageView>(R.id.iv_list_item_user_home_header_activity).glideRoundLoader(
            itemView = holder.itemView,
            imgUrl = item.photoPath,
            roundCornerDp = context.resources.getDimension(R.dimen.dp_5).toInt()
        )
    }

    var itemWidth = 0
        set(value) {
            field = value
            // Rebinds every row so cards already on screen pick up the new width, not just ones
            // bound later.
            notifyDataSetChanged()
        }
}
