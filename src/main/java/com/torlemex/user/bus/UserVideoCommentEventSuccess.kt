package com.torlemex.user.bus

/**
 * 用户评论成功通知
 */
data class UserVideoCommentEventSuccess(val videoId:String)
