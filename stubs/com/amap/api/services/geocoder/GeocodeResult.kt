// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): the positions
// that a geocoding search found (see GeocodeSearch.kt beside this file).
package com.amap.api.services.geocoder

import com.amap.api.services.core.LatLonPoint

class GeocodeResult internal constructor(val geocodeAddressList: List<GeocodeAddress>)

class GeocodeAddress internal constructor(val latLonPoint: LatLonPoint)
