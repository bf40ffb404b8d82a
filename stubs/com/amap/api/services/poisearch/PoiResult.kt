// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): the places that
// a PoiSearch found (see PoiSearch.kt beside this file).
package com.amap.api.services.poisearch

import com.amap.api.services.core.PoiItem

class PoiResult internal constructor(val pois: ArrayList<PoiItem>)
