/*
 * Binds a two-level comment list. Each group row shows one top-level comment and holds a nested
 * RecyclerView, driven by a private ChildAdapter, for its replies. Group rows come in as GroupBean
 * values. Child rows come in as ChildBean values, each wrapping either a direct reply or a reply
 * to a reply. curTimeLong should be set before rows bind, because convert copies it into each
 * child adapter and both levels format times against it. Clicks at either level go up through
 * OnClickItemListener with the group's layout position and, for replies, the child's position, so
 * the host owns all data updates.
 */
package com.torlemex.user.ui.video.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.baselib.ext.glideCircleCropLoader
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.baselib.utils.TimeUtils2
import com.torlemex.common.decoration.CMMainLinearItemDecoration
import com.torlemex.user.R
import com.torlemex.user.api.VideoCommentListBean

/**
 * Implements LoadMoreModule, so the base adapter supplies its load-more support. Each row is a
 * GroupBean bound by convert with the group layout.
 */
class UserCommentDialogAdapter :
    BaseQuickAdapter<UserCommentDialogAdapter.Companion.GroupBean, BaseViewHolder>(
        R.layout.list_item_dialog_user_comment_group, null
    ), LoadMoreModule {


    /**
     * Reference time compared against each comment's creation time in milliseconds. It stays 0
     * until the host sets it, and it is copied into a child adapter only when a group row binds,
     * so a change affects only rows bound afterwards.
     */
    var curTimeLong: Long = 0

    /**
     * Single receiver for group and reply clicks; while it is null, clicks do nothing.
     */
    var clickItemListener: OnClickItemListener? = null

    /**
     * The adapter does not change like data itself. It reports positions and the current like
     * state, and the host updates the beans.
     */
    interface OnClickItemListener {
        /**
         * 点击了回复
         */
        fun onCommentReply(groupPosition: Int)

        /**
         * 点击喜欢
         * @param isChildLike 回调的类型是否为子条目的点赞  数据回传更新
         * @param childPosition 点击了子条目的位置，如果为-1则点击了评论的点赞，正常为下标的点赞
         */
        fun onLike(groupPosition: Int, childPosition: Int, isChildLike: Boolean, isLike: Boolean)

        /**
         * 点击子评论回复
         */
        fun onReplyReply(groupPosition: Int, childPosition: Int)
    }

    override fun convert(holder: BaseViewHolder, item: GroupBean) {
        // Kotlin's == treats two nulls as equal, so a type-2 comment whose userId and techId are
        // both null also counts as the author's.
        val isMaster = item.type == 2 && item.userId == item.techId
        holder.getView<AppCompatImageView>(R.id.iv_list_item_dialog_user_comment_group_head).glideCircleCropLoader(
            view = holder.itemView,
            photoPath = item.photoPath,
            placeholder = R.mipmap.iv_default_head_image_gray,
            error = R.mipmap.iv_default_head_image_gray,
            fallback = R.mipmap.iv_default_head_image_gray
        )
        val nameBT = item.userName
        val likeColor = ContextCompat.getColor(
            context,
            if (item.isCommentLike == 1) R.color.color_text_F14849 else R.color.color_text_ACACAC
        )
        val likeImg =
            if (item.isCommentLike == 1) R.mipmap.iv_dialog_comment_like else R.mipmap.iv_dialog_comment_normal
        // The author tag replaces the district tag. A null districtName falls back to the fixed
        // placeholder text.
        val tipText = if (isMaster) "作者" else "来自${item.districtName ?: "火星"}"
        val tipTextColor =
            ContextCompat.getColor(context, if (isMaster) android.R.color.white else R.color.color_text_333333)
        val tipTextBg = if (isMaster) R.drawable.bg_f14849_round_7_dot_5dp else R.drawable.bg_efefef_round_7_dot_5dp
        // createTime is in seconds and is scaled to milliseconds. A null value becomes 0.
        val timeStamp = (item.createTime ?: 0L) * 1000L
        // When the helper reports one or more days between curTimeLong and the comment, a
        // month-day date such as 03-07 is shown. Otherwise the text from getStandardDate is used.
        val timer = if (TimeUtils2.getStandardDaysLong(curTimeLong, timeStamp) > 0) {
            TimeUtils.getDateTimerToString(timeStamp, "MM-dd")
        } else {
            TimeUtils2.getStandardDate(curTimeLong, timeStamp)
        }
        // Null, zero and negative counts all display as 0; for example, a likeNum of -2 shows "0".
        val likeCount = if ((item.likeNum ?: 0) < 1) 0 else item.likeNum
        holder.setImageResource(R.id.iv_list_item_dialog_user_comment_group_like, likeImg)
        holder.setText(R.id.tv_list_item_dialog_user_comment_group_name, nameBT)
            .setText(R.id.tv_list_item_dialog_user_comment_group_tip, tipText)
            .setTextColor(R.id.tv_list_item_dialog_user_comment_group_tip, tipTextColor)
            .setBackgroundResource(R.id.tv_list_item_dialog_user_comment_group_tip, tipTextBg)
        holder.setText(R.id.tv_list_item_dialog_user_comment_group_like_num, likeCount.toString())
            .setTextColor(R.id.tv_list_item_dialog_user_comment_group_like_num, likeColor)
        holder.setText(R.id.tv_list_item_dialog_user_comment_group_content, item.content)
        holder.setText(R.id.tv_list_item_dialog_user_comment_group_time, timer)
        // The reply list is rebuilt on every bind, because the holder may have been recycled from
        // another group.
        initChildRecycler(holder, item)

        // layoutPosition is read when the click happens, not at bind time, so the index reflects
        // the row's position at that moment.
        holder.getView<View>(R.id.btn_list_item_dialog_user_comment_group_reply).setOnClickListener {
            clickItemListener?.onCommentReply(holder.layoutPosition)
        }
        holder.getView<View>(R.id.ll_list_item_dialog_user_comment_group_like).setOnClickListener {
            // -1 and false mark a like on the top-level comment. The last argument is the state
            // before the click, not the state wanted.
            clickItemListener?.onLike(holder.layoutPosition, -1, false, item.isCommentLike == 1)
        }
    }

    private fun initChildRecycler(holder: BaseViewHolder, item: GroupBean) {
        // Replies start expanded when the bean's isExpansion is set, when there are fewer than 20
        // of them, or once the user has tapped expand on this item.
        val isExpansion = isExpansionChild(item.isExpansion, item.commentReply) || item.isClickExpansionChild

        // The count in the label comes from commentReply, while the rows shown come from
        // childList.
        val text = "展开${item.commentReply?.size ?: 0}条回复"
        val expansionView =
            holder.getView<LinearLayoutCompat>(R.id.btn_list_item_dialog_user_comment_group_content_expansion)
        holder.getView<AppCompatTextView>(R.id.tv_list_item_dialog_user_comment_group_content_expansion)
            .text = text
        expansionView.visibility = if (isExpansion) View.GONE else View.VISIBLE

        // A fresh ChildAdapter on each bind keeps one group's replies and listener out of another
        // group's recycled view.
        val adapter = ChildAdapter()
        val recyclerView = holder.getView<RecyclerView>(R.id.tv_list_item_dialog_user_comment_group).also {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            it.visibility = if (isExpansion) View.VISIBLE else View.GONE
            it.isNestedScrollingEnabled = false
            it.adapter = adapter
            // The check stops a recycled holder from stacking another spacing decoration on every
            // bind. The decoration uses dp_8 between items and dp_5 before the first.
            if (it.itemDecorationCount == 0) {
                it.addItemDecoration(
                    CMMainLinearItemDecoration(
                        itemW = context.resources.getDimension(R.dimen.dp_8).toInt()
                    ).also { lid ->
                        lid.setFirstSpacing(context.resources.getDimension(R.dimen.dp_5).toInt())
                    }
                )
            }
        }
        // Set before setList so the first child bind already uses the current reference time.
        adapter.curTimeLong = curTimeLong
        // Collapsed rows get an empty list, so no replies from a recycled holder stay in the
        // hidden list.
        adapter.setList(if (isExpansion) item.childList else arrayListOf())
        // Child callbacks are wrapped with this group's position, so the host receives both
        // indices.
        adapter.clickChildLListener = object : ChildAdapter.OnClickChildListener {
            override fun onClickReply(position: Int) {
                clickItemListener?.onReplyReply(holder.layoutPosition, position)
            }

            override fun onClickLike(position: Int, isLike: Boolean) {
                clickItemListener?.onLike(holder.layoutPosition, position, true, isLike)
            }
        }
        if (isExpansion) {
            expansionView.setOnLongClickListener(null)
        } else {
            // Expanding in place fills the child adapter with childList directly, without
            // rebinding the group row.
            expansionView.setOnClickListener {
                expansionView.visibility = View.GONE
                expansionView.setOnLongClickListener(null)
                recyclerView.visibility = View.VISIBLE
                adapter.setNewInstance(item.childList)
                // Recording the tap keeps this group expanded when it binds again after scrolling.
                item.isClickExpansionChild = true
            }
        }
    }

    private fun isExpansionChild(
        isExpansion: Boolean,
        commentReply: MutableList<VideoCommentListBean.CommentReply>?
    ): Boolean {
        val count = commentReply?.size ?: 0
        // For example, 19 replies give true whatever isExpansion is, while 20 or more leave the
        // decision to isExpansion. A null list counts as 0 and so is expanded.
        return isExpansion or (if (count < 20) true else false)
    }

    companion object {
        /**
         * isExpansion and isClickExpansionChild hold expansion state. isCommentLike, likeNum and
         * childList are var and can be changed on the same instance.
         */
        data class GroupBean(
            var isExpansion: Boolean = false,
            val commentId: Int?,
            val content: String?,
            val createTime: Long?,
            var isCommentLike: Int?,
            var likeNum: Int?,
            val photoPath: String?,
            val cityName: String?,
            val districtName: String?,
            val type: Int?,
            val userId: Int?,
            val techId: Int?,
            val userName: String?,
            val commentReply: MutableList<VideoCommentListBean.CommentReply>?,
            var childList: MutableList<ChildBean>? = null,
            var isClickExpansionChild: Boolean = false,
            ) {
        }

        /**
         * Either field may be set. When both are set, the child row shows replyReply's data.
         */
        data class ChildBean(
            var commentReply: VideoCommentListBean.CommentReply? = null,
            var replyReply: VideoCommentListBean.ReplyReply? = null
        )
    }


    /**
     * Binds one reply row. Values are read from commentReply first and then overwritten from
     * replyReply when it is present.
     */
    private class ChildAdapter :
        BaseQuickAdapter<UserCommentDialogAdapter.Companion.ChildBean, BaseViewHolder>(R.layout.list_item_dialog_user_comment_child, null) {

        /**
         * Overwritten from the outer adapter on each group bind; the default is 0.
         */
        var curTimeLong: Long = 0
        var clickChildLListener: OnClickChildListener? = null

        interface OnClickChildListener {
            fun onClickReply(position: Int)
            fun onClickLike(position: Int, isLike: Boolean)
        }

        /**
         * With neither field set, the defaults give empty text, no tip, 0 likes and a time
         * computed from 0.
         */
        override fun convert(holder: BaseViewHolder, item: ChildBean) {
            // 一级评论
            var replyType = 0
            var replyPhotoPath = ""
            var replyUserName = ""

            var replyReplyToUserName = ""
            var replyContent = ""
            var replyCreateTime: Long = 0
            var isReplyLike = 0
            var replyLikeNum = 0

            item.commentReply?.let {
                replyPhotoPath = it.replyPhotoPath ?: ""
                replyUserName = it.replyUserName ?: ""
                replyContent = it.replyContent ?: ""
                replyCreateTime = it.replyCreateTime ?: 0
                isReplyLike = it.isReplyLike ?: 0
                replyLikeNum = it.replyLikeNum ?: 0
                // 1 marks the author's reply, under the same type-2 and id rule as group rows, and
                // makes the tip visible.
                replyType = if (
                    it.replyType == 2 && it.replyUserId == it.replyTechId
                ) 1 else 0
            }

            // 二级评论
            item.replyReply?.let {
                // Every value set above is overwritten here, so a reply to a reply takes
                // precedence. Only this branch sets the target user name.
                replyPhotoPath = it.replyReplyPhotoPath ?: ""
                replyUserName = it.replyReplyUserName ?: ""
                replyContent = it.replyReplyContent ?: ""
                replyCreateTime = it.replyReplyCreateTime ?: 0
                isReplyLike = it.isReplyReplyLike ?: 0
                replyLikeNum = it.replyReplyLikeNum ?: 0
                replyReplyToUserName = it.replyReplyToUserName ?: ""
                replyType = if (
                    it.replyReplyType == 2
                    && it.replyReplyUserId == it.replyReplyTechId
                ) 1 else 0
            }

            // Negative counts are clamped to 0 for display.
            if (replyLikeNum < 1) {
                replyLikeNum = 0
            }

            var name = replyUserName
            // Names longer than 10 characters keep their first 9 characters plus "..."; for
            // example, a 12-character name shows 9 characters and three dots.
            if (name.length > 10) {
                name = "${name.substring(0, 9)}..."
            }
            holder.getView<View>(R.id.tv_list_item_dialog_user_comment_child_tip).visibility =
                if (replyType != 0) View.VISIBLE else View.GONE

            holder.getView<AppCompatImageView>(R.id.iv_list_item_dialog_user_comment_child_head).glideCircleCropLoader(
                view = holder.itemView,
                photoPath = replyPhotoPath,
                placeholder = R.mipmap.iv_default_head_image_gray,
                error = R.mipmap.iv_default_head_image_gray,
                fallback = R.mipmap.iv_default_head_image_gray
            )


            val likeColor = ContextCompat.getColor(
                context,
                if (isReplyLike == 1) R.color.color_text_F14849 else R.color.color_text_ACACAC
            )
            val likeImg =
                if (isReplyLike == 1) R.mipmap.iv_dialog_comment_like else R.mipmap.iv_dialog_comment_normal

            // Converts seconds to milliseconds, then chooses between a date and getStandardDate
            // the same way the group row does.
            val timeStamp = replyCreateTime * 1000
            val timer = if (TimeUtils2.getStandardDaysLong(curTimeLong, timeStamp) > 0) {
                TimeUtils.getDateTimerToString(timeStamp, "MM-dd")
            } else {
                TimeUtils2.getStandardDate(curTimeLong, timeStamp)
            }

            holder.setText(R.id.tv_list_item_dialog_user_comment_child_name, name)
            holder.setImageResource(R.id.iv_list_item_dialog_user_comment_child_like, likeImg)
                .setText(R.id.tv_list_item_dialog_user_comment_child_like_num, replyLikeNum.toString())
                .setTextColor(R.id.tv_list_item_dialog_user_comment_child_like_num, likeColor)

            holder.setText(R.id.tv_list_item_dialog_user_comment_child_time, timer)

            // The target name is empty for direct replies, which therefore show plain content.
            setChildContent(holder, replyReplyToUserName, replyContent)

            holder.getView<View>(R.id.btn_list_item_dialog_user_comment_child_reply).setOnClickListener {
                clickChildLListener?.onClickReply(holder.layoutPosition)
            }
            holder.getView<View>(R.id.ll_list_item_dialog_user_comment_child_like).setOnClickListener {
                // Uses the same precedence as the bind: replyReply's like state wins when present.
                // The state sent is the one before the click.
                var likeState = item.commentReply?.isReplyLike ?: 0
                item.replyReply?.let {
                    likeState = it.isReplyReplyLike ?: 0
                }
                clickChildLListener?.onClickLike(holder.layoutPosition, likeState == 1)
            }
        }

        /*****************************************************二级评论数据拼接********************************************/
        private fun setChildContent(
            holder: BaseViewHolder,
            replyReplyToUserName: String,
            content: String
        ) {
            val replyTV = holder.getView<AppCompatTextView>(R.id.tv_list_item_dialog_user_comment_child_content)
            if (replyReplyToUserName.isEmpty()) {
                replyTV.text = content
            } else {
                val color = ContextCompat.getColor(context, R.color.color_text_ACACAC)
                // Builds the fixed prefix, then the target name, a full-width colon and the
                // content; only the name and colon are greyed.
                val replyContentText = "回复${replyReplyToUserName}：${content}"
                val spannableString = SpannableString(replyContentText)
                // Start index 2 skips the two-character prefix, and +1 takes in the colon. For a
                // target "Ann" and content "hi", the span covers indices 2 to 5, which is "Ann：".
                val endIndex = 2 + replyReplyToUserName.length + 1
                spannableString.setSpan(
                    ForegroundColorSpan(color),
                    2, endIndex,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                replyTV.text = spannableString
            }
        }
    }
}
