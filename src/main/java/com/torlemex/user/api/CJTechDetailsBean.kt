/*
 * Holds a profile with comment, follow, like, share and video counts; only isFollow is a var, so
 * follow state can change on the same instance.
 */
package com.torlemex.user.api

data class CJTechDetailsBean(
        val commentNum: Int,
        val followNum: Int, //关注数
        val gender: Int,
        var isFollow: Int,
        val likeNum: Int, //点赞数
        val photoPath: String,
        val profile: String?,
        val projectNames: String?,
        val shareNum: Int,
        val nickName: String?,
        val techName: String,
        val videoNum: Int //视频数量
)
