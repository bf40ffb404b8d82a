/*
 * Shows each followed technician as one row of list_item_my_follow, and LoadMoreModule lets the
 * list append further pages under the same adapter. The convert method takes one MyFollowBean and
 * fills the row's name, gender icon, avatar, rating stars, score text, distance and profile text
 * from it.
 */
package com.torlemex.user.ui.follow.adapter

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.utils.ValueUtil
import com.torlemex.common.view.TechnicianFastDropInView
import com.torlemex.user.R
import com.torlemex.user.api.MyFollowBean
import com.kaelli.niceratingbar.NiceRatingBar

class MyFollowAdapter : BaseQuickAdapter<MyFollowBean, BaseViewHolder>(R.layout.list_item_my_follow), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: MyFollowBean) {
        val technicianName = item.nickName ?: ""
        val techName = item.techName
        // If nickName is null or empty, techName is shown instead; for example, with nickName null
        // and techName "T", the row shows "T".
        val name = if (technicianName.isEmpty()) techName else technicianName
        // The raw distance is converted by ValueUtil.distance_m_to_km and then gets a literal "km"
        // suffix.
        val distance = "${ValueUtil.distance_m_to_km(item.distance)}km"
        val sex = item.gender

        val iv = holder.getView<AppCompatImageView>(R.id.iv_list_item_my_follow_photo)
        val tfdInstantArrival = holder.getView<TechnicianFastDropInView>(R.id.tfdiv_list_item_my_follow)
        val nrb = holder.getView<NiceRatingBar>(R.id.nrb_list_item_my_follow)

        // Only a gender of 1 selects the man icon, and any other value, including 0, selects the
        // girl icon.
        holder.setImageResource(R.id.iv_list_item_my_follow_sex, if (sex == 1) R.mipmap.iv_sex_man else R.mipmap.iv_sex_girl)
        tfdInstantArrival.setLeftText("快速上门")
        // diffTime is taken as a difference in seconds and is turned into display text for the
        // right side of the quick-visit view.
        val timeTransition = TimeUtils2.secondDiffToTime(item.diffTime)
        tfdInstantArrival.setRightText(timeTransition)
        // The same gray default head image is used when the photo path is missing, while the image
        // loads and when loading fails.
        iv.glideCircleCropLoader(photoPath = item.photoPath, fallback = R.mipmap.iv_default_head_image_gray, placeholder = R.mipmap.iv_default_head_image_gray, error = R.mipmap.iv_default_head_image_gray, holder = holder.itemView)
        // The same score sets the stars here and, through niceRatingBarScoreTransition below, the
        // score label, so the two always show one value.
        nrb.rating = item.score
        holder.setText(R.id.tv_list_item_my_follow_name, name)
            .setText(R.id.tv_list_item_my_follow_distance, distance)
            .setText(R.id.tv_list_item_my_follow_score, ValueUtil.niceRatingBarScoreTransition(item.score))
            .setText(R.id.tv_list_item_my_follow_des, item.profile)
    }

}
