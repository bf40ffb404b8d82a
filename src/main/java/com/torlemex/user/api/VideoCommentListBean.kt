/*
 * A comment tree nested three levels deep: top-level comment, its replies, then replies to those
 * replies, where every field and list element is nullable.
 */
package com.torlemex.user.api

/**
 * Every field is val, so changing likeNum or isCommentLike needs copy().
 */
data class VideoCommentListBean(
    val commentId: Int?,
    val commentReply: List<CommentReply?>?,
    val content: String?,
    val createTime: Long?,
    val isCommentLike: Int?,
    val likeNum: Int?,
    val photoPath: String?,
    val cityName: String?,
    val districtName: String?,
    val type: Int?,
    val userId: Int?,
    val techId: Int?,
    val userName: String?
) {
    /**
     * Only replyLikeNum and isReplyLike are var, so they can be changed in place.
     */
    data class CommentReply(
        val replyContent: String?,
        val replyCreateTime: Long?,
        val replyId: Int?,
        var replyLikeNum: Int?,
        val replyPhotoPath: String?,
        val replyReply: List<ReplyReply?>?,
        val replyType: Int?,
        val replyUserId: Int?,
        val replyTechId: Int?,
        var isReplyLike: Int?,
        val replyUserName: String?
    )

    /**
     * Carries both its own sender fields and replyReplyTo fields for the addressed user; only the
     * like count and like flag are var.
     */
    data class ReplyReply(
        val replyReplyContent: String?,
        val replyReplyCreateTime: Long?,
        val replyReplyId: Int?,
        var replyReplyLikeNum: Int?,
        val replyReplyToType: Int?,
        val replyReplyToUserId: Int?,
        val replyReplyToTechId: Int?,
        val replyReplyToUserName: String?,
        val replyReplyType: Int?,
        val replyReplyUserId: Int?,
        val replyReplyTechId: Int?,
        var isReplyReplyLike: Int?,
        val replyReplyUserName: String?,
        val replyReplyPhotoPath: String?,
    )
}
