// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): a latitude and
// longitude in degrees.
package com.amap.api.services.core

class LatLonPoint(val latitude: Double, val longitude: Double) {
    override fun toString() = "$latitude,$longitude"
}
