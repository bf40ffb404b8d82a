/*
 * Carries one comment record as an immutable value; state is its only nullable property, so it may
 * be missing.
 */
package com.torlemex.user.api

data class CJCommentListBean(
        val content: String,
        val createTime: Long,
        val id: Int,
        val photoPath: String,
        val photoUrl: String,
        val replyLevel: Int,
        val userId: String,
        val userName: String,
        val userType: Int,
        val state: Int?,
        val videoId: String
)
