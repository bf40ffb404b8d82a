// Stand-in for AMap's location SDK (com.amap.api:location, served but needing AMap's servers): there is no
// device position here, only the location setting, the system property `torlemex.location` in the form
// `lat,lon,cityName,address` (e.g. `29.611945,106.55123,重庆市,重庆北站北广场`). Each startLocation posts one
// report on the caller's looper: that fix, or without a usable setting a failure (code 13, no network fix).
package com.amap.api.location

import android.content.Context
import android.os.Handler
import android.os.Looper

class AMapLocationClient(context: Context) {
    private var option = AMapLocationClientOption()
    private var listener: AMapLocationListener? = null
    private var handler: Handler? = null

    fun setLocationOption(option: AMapLocationClientOption?) {
        this.option = option ?: AMapLocationClientOption()
    }

    fun setLocationListener(listener: AMapLocationListener) {
        this.listener = listener
    }

    fun startLocation() {
        val location = locate(option.isNeedAddress)
        handler = Handler(Looper.myLooper() ?: Looper.getMainLooper()).apply { post { listener?.onLocationChanged(location) } }
    }

    fun stopLocation() {
        handler?.removeCallbacksAndMessages(null)
    }

    fun unRegisterLocationListener(listener: AMapLocationListener?) {
        if (this.listener === listener) this.listener = null
    }

    fun onDestroy() {
        stopLocation()
        listener = null
    }

    private fun locate(needAddress: Boolean): AMapLocation {
        val setting = System.getProperty("torlemex.location")?.trim().orEmpty()
        val parts = setting.split(",", limit = 4).map { it.trim() }
        val latitude = parts[0].toDoubleOrNull()
        val longitude = parts.getOrNull(1)?.toDoubleOrNull()
        if (parts.size < 4 || latitude == null || longitude == null) {
            val reason = if (setting.isEmpty()) "no location set" else "not lat,lon,cityName,address: $setting"
            return AMapLocation(13, "定位失败，没有位置来源 (torlemex.location: $reason)")
        }
        return AMapLocation(0, "success", if (needAddress) parts[2] else "", if (needAddress) parts[3] else "").apply {
            this.latitude = latitude
            this.longitude = longitude
        }
    }
}
