/*
 * Parcelable value holder whose Parcel code @Parcelize generates; every field except id may be
 * null.
 */
package com.torlemex.activitylib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class InvitePoliteTopBannerBean(
        val bannerImg : String?,
        val bgColor : String?,
        val id : Int,
        val state : Int?
) : Parcelable
