// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): a place that a
// search found, one of the "pois" of the seed data (see SeedPlaces.kt beside this file). Parcelable, as the
// app passes it between screens.
package com.amap.api.services.core

import android.os.Parcel
import android.os.Parcelable

class PoiItem internal constructor(
    val title: String,
    val snippet: String,
    val provinceName: String,
    val cityName: String,
    val adName: String,
    val adCode: String,
    val latLonPoint: LatLonPoint
) : Parcelable {
    // The seed names no type, business area, direction or province and city codes.
    val typeDes = ""
    val businessArea = ""
    val direction = ""
    val provinceCode = ""
    val cityCode = ""

    /** The seed's places have no ids of their own: a place is named by its title and point. */
    val poiId: String get() = "$title@${latLonPoint.latitude},${latLonPoint.longitude}"

    override fun toString() = title

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        listOf(title, snippet, provinceName, cityName, adName, adCode).forEach(dest::writeString)
        dest.writeDouble(latLonPoint.latitude)
        dest.writeDouble(latLonPoint.longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PoiItem> = object : Parcelable.Creator<PoiItem> {
            override fun createFromParcel(source: Parcel): PoiItem {
                val text = List(6) { source.readString().orEmpty() }
                return PoiItem(text[0], text[1], text[2], text[3], text[4], text[5], LatLonPoint(source.readDouble(), source.readDouble()))
            }

            override fun newArray(size: Int) = arrayOfNulls<PoiItem>(size)
        }
    }
}
