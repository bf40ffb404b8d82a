// Stand-in for AMap's location SDK (com.amap.api:location, served but needing AMap's servers): one location
// report, a fix (errorCode 0) with the city and address that the location setting names, or a failure with
// a non-zero errorCode and errorInfo. The fields that the setting does not give stay empty.
package com.amap.api.location

import android.location.Location

class AMapLocation internal constructor(
    val errorCode: Int,
    val errorInfo: String,
    val city: String = "",
    val address: String = ""
) : Location("lbs") {
    val aoiName = ""
    val country = ""
    val district = ""
    val locationDetail = ""
    val poiName = ""
    val province = ""
    val street = ""
    val streetNum = ""
}
