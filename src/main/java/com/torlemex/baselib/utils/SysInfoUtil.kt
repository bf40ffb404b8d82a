package com.torlemex.baselib.utils

import android.content.pm.PackageManager
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.Utils

/**
 * 设备与渠道信息, sent with the buried points.
 */
object SysInfoUtil {

    /**
     * The install channel: the manifest's UMENG_CHANNEL meta-data as a number, 0 when it has none.
     */
    @JvmStatic
    fun getChannelInt(): Int {
        val app = Utils.getApp()
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString()?.toIntOrNull() ?: 0
    }

    @JvmStatic
    fun getDeviceId(): String = DeviceUtils.getUniqueDeviceId()
}
