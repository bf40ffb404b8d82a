/*
 * Groups a reverse record's number, photo, names, quantity and total fee into one Parcelable
 * value; omitted supplement fields default to false and zero.
 */
package com.torlemex.shoes.ui.sales.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class RefundAppealExtras(
    val reverseNo          : String?,
    val photoPath          : String?,
    val projectName        : String?,
    val skuName            : String?,
    val reverseQuantity    : Int,
    val reverseTotalFee    : Int,
    val isSupplement       : Boolean = false,
    val supplementCount    : Int     = 0
) : Parcelable
