// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): the address that
// a reverse geocoding search found (see GeocodeSearch.kt beside this file). The seed data names no roads, so
// those stay empty.
package com.amap.api.services.geocoder

class RegeocodeResult internal constructor(val regeocodeAddress: RegeocodeAddress)

class RegeocodeAddress internal constructor(
    val province: String = "",
    val city: String = "",
    val district: String = "",
    val adCode: String = "",
    val formatAddress: String = "",
    val streetNumber: StreetNumber = StreetNumber(),
    val towncode: String = "",
    val township: String = ""
) {
    val roads: List<RegeocodeRoad> = emptyList()
}

class StreetNumber internal constructor(val street: String = "", val number: String = "") {
    val direction = ""
}

class RegeocodeRoad private constructor() {
    val name = ""
    val direction = ""
}
