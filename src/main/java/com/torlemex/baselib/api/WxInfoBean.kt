/*
 * WeChat user profile and member data that can be passed between Android components as a
 * Parcelable.
 */
package com.torlemex.baselib.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel writing and reading code from these constructor properties.
 */
@Parcelize
data class WxInfoBean(
    //wx头像
    val headImgUrl: String?,
    //会员id
    val memberId: Int? = -1,
    //微信唯一标识
    val openId: String?,
    //手机号
    val phone: String? = "",
    //状态
    val state: Int,
    //微信id
    val unionId: String?,
    //wx昵称
    val wxName: String?
) : Parcelable
