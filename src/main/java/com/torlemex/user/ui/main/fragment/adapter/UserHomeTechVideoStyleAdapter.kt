/*
 * Binds tech video style entries into header list cards that show a cropped photo, two catalog
 * labels and a person name. The adapter also mixes in the load-more module so its host can page in
 * further entries.
 */
package com.torlemex.user.ui.main.fragment.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.user.R
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean

class UserHomeTechVideoStyleAdapter :
    BaseQuickAdapter<UserHomeTechVideoStyleBean, BaseViewHolder>(R.layout.list_item_user_home_header_tech_video_style),
    LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: UserHomeTechVideoStyleBean) {
        val nickName = item.nickName ?: ""
        val techName = item.techName ?: ""
        // The nickname wins whenever it is non-empty, and the tech name is used otherwise. For
        // example, nickName null and techName "A" shows "A", while both null shows an empty name.
        var realName = techName
        if (nickName.isNotEmpty()) {
            realName = nickName
        }
        setPhotoImage(
            holder.getView(R.id.iv_list_item_user_home_header_tech_video_style_photo),
            holder.itemView,
            item.photoUrl ?: ""
        )
        holder.setText(
            R.id.tv_list_item_user_home_header_tech_video_style_catalog_first_name,
            item.catalogFirstName
        ).setText(
            R.id.tv_list_item_user_home_header_tech_video_style_sku_name,
            item.catalogSecondName
        ).setText(
            R.id.tv_list_item_user_home_header_tech_video_style_people_name,
            realName
        )
    }

    private fun setPhotoImage(photoIv: AppCompatImageView, itemView: View, photoPath: String) {
        // Glide.with(itemView) ties the request to the view's lifecycle. The gray default image
        // covers loading, load errors and a null model, and centerCrop fills the image view.
        Glide
            .with(itemView)
            .load(photoPath)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerCrop()
            .error(R.mipmap.iv_default_image_gray)
            .placeholder(R.mipmap.iv_default_image_gray)
            .fallback(R.mipmap.iv_default_image_gray)
            .into(photoIv)
    }
}
