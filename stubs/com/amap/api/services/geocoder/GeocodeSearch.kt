// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): answers from the
// seed data instead of AMap's servers. Geocoding a city's name gives that city's point from the seed's
// "cities"; reverse geocoding gives the address of the nearest of the seed's "pois" within the query's
// radius, or an empty address when none is that near. Answers come on the caller's looper with code 1000
// (an empty list when no city matches), or with 1901 and no result for an empty name.
package com.amap.api.services.geocoder

import android.content.Context
import com.amap.api.services.core.SeedPlaces

class GeocodeSearch(context: Context) {

    interface OnGeocodeSearchListener {
        fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int)

        fun onGeocodeSearched(result: GeocodeResult?, rCode: Int)
    }

    private var listener: OnGeocodeSearchListener? = null

    fun setOnGeocodeSearchListener(listener: OnGeocodeSearchListener) {
        this.listener = listener
    }

    fun getFromLocationNameAsyn(query: GeocodeQuery) {
        val result = if (query.locationName.isBlank()) null else GeocodeResult(
            SeedPlaces.cities.filter {
                SeedPlaces.sameCity(it.name, query.locationName) && (query.city.isBlank() || SeedPlaces.sameCity(it.name, query.city))
            }.map { GeocodeAddress(it.point) }
        )
        SeedPlaces.post { listener?.onGeocodeSearched(result, if (result == null) SeedPlaces.INVALID_PARAMETER else SeedPlaces.SUCCESS) }
    }

    fun getFromLocationAsyn(query: RegeocodeQuery) {
        val nearest = SeedPlaces.pois.map { it to SeedPlaces.distance(it.latLonPoint, query.point) }
            .filter { it.second <= query.radius }.minByOrNull { it.second }?.first
        val address = nearest?.run {
            val details = SeedPlaces.details(this)
            with(SeedPlaces) {
                RegeocodeAddress(provinceName, cityName, adName, adCode, listOf(provinceName, cityName, adName).distinct().joinToString("") + snippet,
                    StreetNumber(details.text("street"), details.text("number")), details.text("towncode"), details.text("township"))
            }
        } ?: RegeocodeAddress()
        SeedPlaces.post { listener?.onRegeocodeSearched(RegeocodeResult(address), SeedPlaces.SUCCESS) }
    }

    companion object {
        /** AMap's own coordinates (GCJ-02), which the seed's positions are in. */
        const val AMAP = "autonavi"
    }
}
