// Stand-in for Huawei Mobile Services' HmsInstanceId (not served): HMS is not on this device, so asking for
// a push token fails as it does on a device without HMS.
package com.huawei.hms.aaid

import android.content.Context
import com.huawei.hms.common.ApiException

class HmsInstanceId private constructor() {
    fun getToken(appId: String, scope: String): String = throw ApiException("HMS is not available")

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = HmsInstanceId()
    }
}
