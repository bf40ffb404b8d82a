/*
 * Groups one order line's SKU, project, price and quantity details into a single Parcelable value
 * for passing between Android components.
 */
package com.torlemex.shoes.ui.sales.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ApplyAfterSalesExtras(
    val orderNo    : String?,
    val skuPhoto   : String?,
    val skuPrice   : Int,
    val skuId      : Int,
    val skuName    : String?,
    val projectId  : Int,
    val projectName: String?,
    val quantity   : Int
) : Parcelable
