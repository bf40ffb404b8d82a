/*
 * Holds one bank card's details; its text fields are nullable and only isSelect is mutable,
 * defaulting to false.
 */
package com.torlemex.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable implementation from these constructor properties.
 */
@Parcelize
data class BankCardBean(
        val bankCardId: Int,
        val bankName: String?,
        val cardNo: String?,
        val bankCode: String?,
        val bankIcon: String?,
        val createTime: Int,
        val memberId: Int,
        val realName: String?,
        val bankAddr: String?,
        var isSelect: Boolean = false
) : Parcelable
