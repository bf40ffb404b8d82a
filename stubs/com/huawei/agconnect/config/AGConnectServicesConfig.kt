// Stand-in for Huawei AppGallery Connect's config (not served): no agconnect-services file is read here.
package com.huawei.agconnect.config

import android.content.Context

class AGConnectServicesConfig private constructor() {
    fun getString(path: String): String = ""

    companion object {
        @JvmStatic
        fun fromContext(context: Context) = AGConnectServicesConfig()
    }
}
