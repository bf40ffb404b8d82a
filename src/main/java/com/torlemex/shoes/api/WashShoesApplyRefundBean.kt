/*
 * Holds one refund-application record that can pass between Android components as a Parcelable.
 */
package com.torlemex.shoes.api

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Only isSelect is mutable, and it defaults to false.
 */
@Parcelize
data class WashShoesApplyRefundBean(
    val createTime: Int,
    val description: String?,
    val id: Int,
    val sortView: Int,
    val state: Int,
    var isSelect: Boolean = false
) : Parcelable
