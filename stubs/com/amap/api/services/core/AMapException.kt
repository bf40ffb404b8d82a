// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): the success code
// that the search listeners receive.
package com.amap.api.services.core

class AMapException private constructor() : Exception() {
    companion object {
        const val CODE_AMAP_SUCCESS = 1000
    }
}
