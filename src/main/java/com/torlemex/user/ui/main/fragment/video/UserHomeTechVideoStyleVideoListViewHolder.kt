/*
 * Holds the views of one full-screen tech video item and fills its overlay from an entry. The base
 * holder gets the root, cover and play icon through the three overrides. setValue binds the head
 * image, follow state, like heart, counts, description, display name, district and music label.
 * Separate setters attach click listeners to the head and five buttons, and the adapter calls
 * these on every bind.
 */
package com.torlemex.user.ui.main.fragment.video

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.common.video.videolist.BaseHolder
import com.torlemex.user.R
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean

class UserHomeTechVideoStyleVideoListViewHolder(view: View) : BaseHolder(view) {

    private val mRootView: ViewGroup = view.findViewById(R.id.fl_list_item_user_home_tech_video_style_video_list_root_view)
    private var playerView: FrameLayout = view.findViewById(R.id.fl_list_item_user_home_tech_video_style_video_list_player_view)
    private val thumb: ImageView = view.findViewById(R.id.iv_list_item_user_home_tech_video_style_video_list_thumb)
    private val mPlayIconImageView: ImageView = view.findViewById(R.id.iv_list_item_user_home_tech_video_style_video_list_icon)

    /**
     * These three overrides hand the base video list the container, cover image and play icon of
     * this layout.
     */
    override fun getContainerView(): ViewGroup = mRootView

    override fun getCoverView(): ImageView = thumb

    override fun getPlayIcon(): ImageView = mPlayIconImageView

    /**
     * Looks each view up again by id on every call and tolerates a null bean. In that case the
     * follow button is shown, the heart is normal, the counts and texts are cleared, the title is
     * "@", and the music label credits an empty name.
     */
    fun setValue(bean: UserHomeTechVideoStyleBean?) {
        val head = itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_user_home_tech_video_style_video_list_operation_head)
        head.glideCircleCropLoader(imgUrl = bean?.headImg, itemView = itemView, placeholder = R.mipmap.iv_default_head_image_gray, error = R.mipmap.iv_default_head_image_gray, fallback = R.mipmap.iv_default_head_image_gray)
        val follow = itemView.findViewById<View>(R.id.btn_list_item_user_home_tech_video_style_video_list_follow)
        // Only isFollow == 1 hides the button. INVISIBLE keeps its space, so neighboring overlay
        // views do not shift, and any other value shows it.
        if (bean?.isFollow == 1) {
            follow.visibility = View.INVISIBLE
        } else {
            follow.visibility = View.VISIBLE
        }
        val icon = itemView.findViewById<AppCompatImageView>(R.id.iv_list_item_user_home_tech_video_style_video_list_operation_like_heart)
        // The normal heart is the default, and only isLike == 1 switches to the filled heart.
        var iconId = R.mipmap.iv_cj_video_play_operation_like_heart_normal
        if (bean?.isLike == 1) {
            iconId = R.mipmap.iv_cj_video_play_operation_like_heart
        }
        icon.setImageResource(iconId)
        val likeNum = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_operation_like_num)
        // Counts are shown in raw string form, so 1200 shows as "1200", with no abbreviation.
        likeNum.text = bean?.let { "${it.likeNum}" }
        val commentNum = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_operation_comment_num)
        commentNum.text = bean?.let { "${it.commentNum}" }
        val shareNum = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_operation_share_num)
        shareNum.text = bean?.let { "${it.shareNum}" }
        val des = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_des)
        des.text = bean?.description
        // Uses the same name rule as the header card: a non-empty nickname wins, otherwise the
        // tech name is used.
        val nickName = bean?.nickName ?: ""
        val techName = bean?.techName ?: ""
        var realName = techName
        if (nickName.isNotEmpty()) {
            realName = nickName
        }
        // For example, nickName "A" gives "@A", and both names missing gives "@".
        val title = "@$realName"
        val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_tech_name)
        tvTitle.text = title

        val address = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_address)
        address.text = bean?.districtName
        val musicProducer = itemView.findViewById<AppCompatTextView>(R.id.tv_list_item_user_home_tech_video_style_video_list_music_producer)
        // When no music is chosen, whether null or empty, the label credits the original sound to
        // the resolved display name. Otherwise it shows the chosen music's name.
        musicProducer.text = if (bean?.selectedMusicName.isNullOrEmpty()) {
            "${realName}创作的原声"
        } else {
            bean?.selectedMusicName
        }
    }

    /**
     * Each setter finds its view on every call and replaces any earlier listener, and passing null
     * clears it. The like listener goes on the like button container, not on the heart image.
     */
    fun setClickHeadViewListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.iv_list_item_user_home_tech_video_style_video_list_operation_head).setOnClickListener(listener)
    }

    fun setClickFollowListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_user_home_tech_video_style_video_list_follow).setOnClickListener(listener)
    }

    fun setClickLikeHeartListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_user_home_tech_video_style_video_list_operation_like).setOnClickListener(listener)
    }

    fun setClickCommentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_user_home_tech_video_style_video_list_operation_comment).setOnClickListener(listener)
    }

    fun setClickShareListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_user_home_tech_video_style_video_list_operation_share).setOnClickListener(listener)
    }

    fun setClickMakeAnAppointmentListener(listener: View.OnClickListener?) {
        itemView.findViewById<View>(R.id.btn_list_item_user_home_tech_video_style_video_list_make_an_appointment).setOnClickListener(listener)
    }
}
