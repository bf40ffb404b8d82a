// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): a name to find
// the position of, optionally within a city (see GeocodeSearch.kt beside this file).
package com.amap.api.services.geocoder

class GeocodeQuery(internal val locationName: String, internal val city: String)
