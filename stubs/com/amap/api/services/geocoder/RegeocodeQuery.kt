// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): a position to
// find the address of, looking as far as the radius in metres (see GeocodeSearch.kt beside this file).
package com.amap.api.services.geocoder

import com.amap.api.services.core.LatLonPoint

class RegeocodeQuery(internal val point: LatLonPoint, internal val radius: Float, latLonType: String)
