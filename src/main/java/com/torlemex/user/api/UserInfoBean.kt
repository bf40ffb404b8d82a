/*
 * Holds user profile fields; every field is nullable, so code reading them must handle absent
 * values.
 */
package com.torlemex.user.api

data class UserInfoBean(
    val realName: String?,
    val birth: String?,
    val gender: String?,
    val level: String?,
    val memberId: Int?,
    val identifyState: Int?,
    val nickName: String?,
    val phone: String?,
    val photoPath: String?,
    val wxName: String?,
    val password: String?
)
