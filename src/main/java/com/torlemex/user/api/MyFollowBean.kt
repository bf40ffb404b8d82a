/*
 * Carries one followed entry as read-only values; only nickName accepts null.
 */
package com.torlemex.user.api

data class MyFollowBean(
    val diffTime: Long,
    val distance: Double,
    val techId:Int,
    val gender: Int,
    val photoPath:String,
    val profile: String,
    val score: Float,
    val nickName: String?,
    val techName: String
)
