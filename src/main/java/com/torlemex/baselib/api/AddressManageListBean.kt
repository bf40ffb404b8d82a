/*
 * Holds one saved address record with contact, coordinate and region fields; Parcelize generates
 * the Parcelable code, and only defaultAddr can change after creation.
 */
package com.torlemex.baselib.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AddressManageListBean(
        val addrDetail: String?,
        val addrId: Int,
        val createTime: Int,
        var defaultAddr: Int,
        val memberId: Int,
        val phone: String?,
        val realName: String?,
        val lon: Double,
        val lat: Double,
        @get:JvmName("getIsAllow") val isAllow: Int?,
        val distance: Int?,
        val provinceId: String?,
        val provinceName: String?,
        val cityId: String?,
        val cityName: String?,
        val districtId: String?,
        val districtName: String?,
        val streetId: String?,
        val streetName: String?
) : Parcelable {
    /**
     * Exposes isAllow as a function; the property getter is renamed getIsAllow so the two don't
     * compile to the same JVM method.
     */
    fun isAllow() = isAllow
}
