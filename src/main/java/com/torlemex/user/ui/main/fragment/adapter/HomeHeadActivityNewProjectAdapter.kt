/*
 * Binds new projects for the home header: a rounded image and a name shortened before display. A
 * caller sets itemWidth, and each card takes that width when it is bound.
 */
package com.torlemex.user.ui.main.fragment.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.ext.glideRoundLoader
import com.torlemex.user.R

/**
 * 首页某领域下的新品
 */
class HomeHeadActivityNewProjectAdapter : BaseQuickAdapter<ActivityListBean.NewProject, BaseViewHolder>(R.layout.list_item_user_home_header_activity_new_project) {

    var itemWidth: Int = 0
        set(value) {
            field = value
            // Changing the width refreshes every row so cards that are already bound pick up the
            // new width.
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: ActivityListBean.NewProject) {
        // Zero, the default, or a negative value leaves the width from the inflated layout.
        if (itemWidth > 0) {
            holder.itemView.layoutParams = holder.itemView.layoutParams.apply { width = itemWidth }
        }
        //新品图片
        holder.getView<AppCompatImageView>(R.id.iv_list_item_user_home_header_activity_new_project).glideRoundLoader(null, null, null, holder.itemView, item.photoPath, context.resources.getDimension(R.dimen.dp_5).toInt())
        //新品的名称，若名字多再外面不好控制换行，所以让名称不要超过4个字符
        var projectName = item.projectName ?: ""
        if (projectName.length > 4) projectName = projectName.substring(0, 3)
        holder.setText(R.id.tv_list_item_user_home_header_activity_new_project_name, projectName)
    }
}
