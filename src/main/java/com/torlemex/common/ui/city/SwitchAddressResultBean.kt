/*
 * Holds a picked location's coordinates plus province, city and district ids and names; @Parcelize
 * generates the Parcelable code so it can travel in a Bundle.
 */
package com.torlemex.common.ui.city

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class SwitchAddressResultBean(

    val longitude: Double,
    val latitude: Double,
    val provinceId: String?,
    val provinceName: String?,
    val cityId: String?,
    val cityName: String?,
    val districtId: String?,
    val districtName: String?,
    //街道？
    var streetId: String? = "",
    var streetName: String? = "",
    var extend: String? = ""

    ) : Parcelable
