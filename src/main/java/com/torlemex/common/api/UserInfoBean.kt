/*
 * Holds a user's profile and account fields, each nullable; UserInfoResultHelp turns it into JSON
 * for preferences and parses it back.
 */
package com.torlemex.common.api

data class UserInfoBean(
    val realName: String?,
    val birth: String?,
    val gender: String?,
    val level: String?,
    val memberId: Int?,
    val identifyState: Int?,
    val setPayPasswordState: Int?,
    val nickName: String?,
    val phone: String?,
    val photoPath: String?,
    val wxName: String?,
    val password: String?,
)
