/*
 * Binds one technician video entry to its list row. The init block looks up the root, player,
 * cover and play-icon views once, and the getter overrides hand three of them to BaseHolder.
 * setValue fills the avatar, follow button, like icon, counters, description, name, district and
 * music line from the bean's videoDetailsBean. Each setClick method attaches a caller-supplied
 * listener to one button, replacing any listener set before. A null bean or null details leaves
 * the texts empty, the avatar gray, the heart unliked and the follow button visible.
 */
package com.torlemex.user.ui.video.tech.view

import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.common.video.videolist.BaseHolder
import com.torlemex.user.R
import com.torlemex.user.ui.video.bean.CJVideoDetailsBean
import com.torlemex.user.ui.video.bean.TechVideoListBean

/**
 * 视频播放 holder
 */
class CJTechVideoListVideoViewHolder constructor(itemView: View) :
    BaseHolder(itemView) {
    /**
     * Root container of the item, cached here so getContainerView does not search the view tree on
     * every call.
     */
    private val mRootView: ViewGroup
    private var playerView: FrameLayout
    private val thumb: ImageView
    private val mPlayIconImageView: ImageView

    /**
     * Runs once per holder, so the lookups are paid when the row is created rather than on each
     * bind; the log line marks each new holder.
     */
    init {
        Log.d(CJTechVideoListVideoAdapter.TAG, "new VideoPlayListViewHolder")
        mRootView = itemView.findViewById(R.id.fl_list_item_cj_tech_video_root_view)
        playerView = itemView.findViewById(R.id.fl_list_item_cj_tech_video_player_view)
        thumb = itemView.findViewById(R.id.iv_list_item_cj_tech_video_thumb)
        mPlayIconImageView = itemView.findViewById(R.id.iv_list_item_cj_tech_video_icon)
    }

    /**
     * BaseHolder hook that returns the cached thumbnail view.
     */
    override fun getCoverView(): ImageView {
        return thumb
    }

    override fun getContainerView(): ViewGroup {
        return mRootView
    }

    override fun getPlayIcon(): ImageView {
        return mPlayIconImageView
    }

    /**
     * Reads the nested details once and derives every widget from it; each branch treats missing
     * details the same way as "not followed / not liked / no value".
     */
    fun setValue(bean: TechVideoListBean?) {
        val videoDetailsBean: CJVideoDetailsBean? = bean?.videoDetailsBean

        //头像
        itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_cj_tech_video_operation_head)
            .glideCircleCropLoader(
                view = itemView,
                url = videoDetailsBean?.photoPath,
                defaultImage = R.mipmap.iv_default_head_image_gray,
                errorImage = R.mipmap.iv_default_head_image_gray,
                fallbackImage = R.mipmap.iv_default_head_image_gray
            )
        // 是否已关注该技师
        itemView.findViewById<View>(R.id.btn_list_item_cj_tech_video_follow).apply {
            // Only an exact value of 1 counts as followed; INVISIBLE hides the button but keeps
            // its layout space, so neighbouring views do not shift.
            if (null != videoDetailsBean && videoDetailsBean.isFollow == 1){
                visibility = View.INVISIBLE
            } else {
                visibility = View.VISIBLE
            }
        }

        //喜欢图标
        itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_cj_tech_video_operation_like_heart)
            .setImageResource(
                if (null != videoDetailsBean && videoDetailsBean.isLike == 1) {
                    // Same rule as follow: isLike must equal 1 to show the filled heart, and any
                    // other value or missing details shows the outline heart.
                    R.mipmap.iv_cj_video_play_operation_like_heart //已点赞
                } else {
                    R.mipmap.iv_cj_video_play_operation_like_heart_normal //未点赞
                }
            )
        //喜欢数量
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_operation_like_num).apply {
            // A null count leaves the text empty rather than showing 0; a count of 1200 is shown
            // as "1200" with no formatting.
            text = videoDetailsBean?.likeNum?.toString()
        }
        //评论数量
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_operation_comment_num).apply {
            text = videoDetailsBean?.commentNum?.toString()
        }
        //分享数量
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_operation_share_num).apply {
            text = videoDetailsBean?.shareNum?.toString()
        }
        //视频描述
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_des).apply {
            text = videoDetailsBean?.description
        }
        //技师名称 没有昵称就用技师名
        val nickName = videoDetailsBean?.nickName ?: ""
        val techName = videoDetailsBean?.techName ?: ""
        val finalName = if (nickName.isNotEmpty()) {
            nickName
        } else {
            techName
        }
        val techAlias = "@$finalName"
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_tech_name).apply {
            text = techAlias
        }
        //地区
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_address).apply {
            text = videoDetailsBean?.districtName
        }
        //选择的音乐创作者
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_music_producer).apply {
            // An empty or null music name falls back to the display name, so finalName "Li" yields
            // "Li创作的原声".
            text = if (videoDetailsBean?.selectedMusicName.isNullOrEmpty()) {
                "${finalName}创作的原声"
            } else {
                videoDetailsBean?.selectedMusicName
            }
        }
        //选择的音乐名称
        itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_cj_tech_video_music_name)
    }

    /**
     * 设置点击头像监听器
     */
    fun setClickHeadViewListener(listener: View.OnClickListener?) {
        // Passing null removes the tap action; the view is looked up on each call, so this can be
        // called before or after setValue.
        itemView.findViewById<View>(R.id.iv_list_item_cj_tech_video_operation_head)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击关注监听器
     */
    fun setClickFollowListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_tech_video_follow)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击喜欢监听器
     */
    fun setClickLikeHeartListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_tech_video_operation_like)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击评论按钮
     */
    fun setClickCommentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_tech_video_operation_comment)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击分享按钮
     */
    fun setClickShareListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_tech_video_operation_share)
            .setOnClickListener(listener)
    }

    /**
     * 设置点击预约按钮
     */
    fun setClickMakeAnAppointmentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_cj_tech_video_make_an_appointment)
            .setOnClickListener(listener)
    }

}
