// Stand-in for AMap's location SDK (com.amap.api:location, served but needing AMap's servers): where
// AMapLocationClient reports each location (see AMapLocationClient.kt beside this file).
package com.amap.api.location

fun interface AMapLocationListener {
    fun onLocationChanged(location: AMapLocation)
}
