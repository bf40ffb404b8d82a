// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): searches the
// seed data's "pois" instead of AMap's servers. A keyword search keeps the places whose name or address
// contains the keyword, in the query's city if it names one; with a bound, the places within its radius of
// the centre, nearest first. At most pageSize come back, on the caller's looper with code 1000 (an empty
// list when nothing matches), or with 1901 and no result when neither keyword nor bound is given.
package com.amap.api.services.poisearch

import android.content.Context
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.core.SeedPlaces

class PoiSearch(context: Context, private val query: Query) {

    class Query @JvmOverloads constructor(internal val queryString: String, category: String, internal val city: String = "") {
        var pageSize = 20
    }

    class SearchBound(internal val center: LatLonPoint, internal val radiusInMeters: Int)

    interface OnPoiSearchListener {
        fun onPoiSearched(result: PoiResult?, rCode: Int)

        fun onPoiItemSearched(item: PoiItem?, rCode: Int)
    }

    var bound: SearchBound? = null
    private var listener: OnPoiSearchListener? = null

    fun setOnPoiSearchListener(listener: OnPoiSearchListener) {
        this.listener = listener
    }

    fun searchPOIAsyn() {
        val keyword = query.queryString.trim()
        val bound = bound
        val result = if (keyword.isEmpty() && bound == null) null else {
            val found = SeedPlaces.pois.filter {
                (keyword.isEmpty() || it.title.contains(keyword) || it.snippet.contains(keyword)) &&
                    (query.city.isBlank() || SeedPlaces.sameCity(it.cityName, query.city))
            }
            val near = if (bound == null) found else found.map { it to SeedPlaces.distance(it.latLonPoint, bound.center) }
                .filter { it.second <= bound.radiusInMeters }.sortedBy { it.second }.map { it.first }
            PoiResult(ArrayList(near.take(query.pageSize)))
        }
        SeedPlaces.post { listener?.onPoiSearched(result, if (result == null) SeedPlaces.INVALID_PARAMETER else SeedPlaces.SUCCESS) }
    }
}
