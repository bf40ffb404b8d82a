/*
 * Binds one video entry to its list row, mirroring the technician holder but reading the bean's
 * videoListDetails. Every getter and setter calls findViewById at the time it runs, so nothing is
 * cached between binds. setValue fills the avatar, follow state, like icon, counters, description,
 * name, district and music line, then finishes by passing the bean's isVideoPlay flag to
 * updateListVideoPlayState. The adapter's payload bind calls that same method, so play state can
 * change without a full rebind.
 */
package com.torlemex.user.ui.video.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.common.video.videolist.BaseHolder
import com.torlemex.user.R
import com.torlemex.user.api.CJVideoListBean

/**
 * 视频播放 holder
 */
class CJVideoListVideoViewHolder constructor(itemView: View) : BaseHolder(itemView) {

    /**
     * Looked up on each call; BaseHolder receives a fresh reference every time it asks.
     */
    override fun getCoverView(): ImageView {
        return itemView.findViewById(R.id.iv_list_item_cj_video_list_thumb)
    }

    override fun getContainerView(): ViewGroup {
        return itemView.findViewById(R.id.fl_list_item_cj_video_list_root_view)
    }

    override fun getPlayIcon(): ImageView {
        return itemView.findViewById(R.id.iv_list_item_cj_video_list_icon)
    }

    /**
     * A null bean and a bean with null details render identically, since every read goes through
     * safe calls.
     */
    fun setValue(bean: CJVideoListBean?) {
        val videoDetailsBean = bean?.videoListDetails

        //头像
        itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_cj_video_list_operation_head)
            .glideCircleCropLoader(
                view = itemView,
                url = videoDetailsBean?.photoPath,
                defaultImage = R.mipmap.iv_default_head_image_gray,
                errorImage = R.mipmap.iv_default_head_image_gray,
                fallbackImage = R.mipmap.iv_default_head_image_gray
            )
        // 是否已关注该技师
        itemView.findViewById<View>(R.id.btn_list_item_cj_video_list_follow).apply {
            // The safe call yields null for missing details, which is not equal to 1, so the
            // follow button stays visible.
            if (videoDetailsBean?.isFollow == 1) {
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }

        //喜欢图标
        itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_cj_video_list_operation_like_heart)
            .setImageResource(
                if (videoDetailsBean?.isLike == 1) {
                    // Filled heart only when isLike is exactly 1.
                    R.mipmap.iv_cj_video_play_operation_like_heart//已点赞
                } else {
                    R.mipmap.iv_cj_video_play_operation_like_heart_normal //未点赞
                }
        )
        //喜欢数量
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_operation_like_num)
            .apply {
                // Null counts show an empty text; a value of 37 shows as "37".
                text = videoDetailsBean?.likeNum?.toString()
            }
        //评论数量
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_operation_comment_num)
            .apply {
                text = videoDetailsBean?.commentNum?.toString()
            }
        //分享数量
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_operation_share_num)
            .apply {
                text = videoDetailsBean?.shareNum?.toString()
            }
        //视频描述
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_des)
            .apply {
                text = videoDetailsBean?.description
            }
        //技师名称 没有昵称就用技师名
        val nickName = videoDetailsBean?.nickName ?: ""
        // Empty nickname falls back to techName; for example, nickName null and techName "Wang"
        // display "@Wang".
        val techName = videoDetailsBean?.techName ?: ""
        val finalName = if (nickName.isNotEmpty()) {
            nickName
        } else {
            techName
        }
        val techAlias = "@$finalName"
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_tech_name).apply {
            text = techAlias
        }
        //地区
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_address).apply {
            text = videoDetailsBean?.districtName
        }
        //选择的音乐创作者
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_video_list_music_producer)
            .apply {
                // isNullOrEmpty covers both a missing details object and a blank name; for
                // example, finalName "Wang" shows "Wang创作的原声".
                text = if (videoDetailsBean?.selectedMusicName.isNullOrEmpty()) {
                    "${finalName}创作的原声"
                } else {
                    videoDetailsBean?.selectedMusicName
                }
            }

        // Runs last, so the play state is applied after all content fields; a null bean passes
        // null.
        updateListVideoPlayState(bean?.isVideoPlay)
    }

    /**
     * 更新列表视频播放状态
     */
    fun updateListVideoPlayState(isPlay: Boolean?) {
        // Shared entry point for full binds and the adapter's payload-only refresh.
        LogUtils.e("更新列表视频是否播放中=$isPlay")
    }

    /**
     * 设置点击头像监听器
     */
    fun setClickHeadViewListener(listener: View.OnClickListener?) {
        // Passing null removes the tap action; the view is looked up on each call.
        itemView.findViewById<View>(R.id.iv_list_item_cj_video_list_operation_head)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击关注监听器
     */
    fun setClickFollowListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_video_list_follow)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击喜欢监听器
     */
    fun setClickLikeHeartListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_video_list_operation_like)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击评论按钮
     */
    fun setClickCommentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_video_list_operation_comment)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击分享按钮
     */
    fun setClickShareListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_video_list_operation_share)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击预约按钮
     */
    fun setClickMakeAnAppointmentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_video_list_make_an_appointment)
            .setOnClickListener(listener)
    }

}
