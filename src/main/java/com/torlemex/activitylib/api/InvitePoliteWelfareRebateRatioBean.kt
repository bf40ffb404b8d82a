package com.torlemex.activitylib.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * @Description :邀请有礼实体
 */
@Parcelize
data class InvitePoliteWelfareRebateRatioBean(
    //一级
    val backOne: Int = -1,
    //二级
    val backTwo: Int = -1,
    val catalogFirstId: Int = -1,
    //【赋客】
    val catalogFirstName: String? = "",
    val id: Int = -1
) : Parcelable
