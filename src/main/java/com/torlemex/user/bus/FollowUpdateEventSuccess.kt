package com.torlemex.user.bus

/**
 * 描述：关注状态更新事件
 */
data class FollowUpdateEventSuccess(val isFollow : Boolean, val businessId : Int)
