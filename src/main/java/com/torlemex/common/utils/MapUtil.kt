package com.torlemex.common.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils

/**
 * 第三方地图导航：高德、百度、腾讯
 *
 * The installed checks ask the PackageManager of the application context for each map app's
 * package. The open* functions start the app's route planning from the start point to the
 * destination through its URI scheme. The coordinates are GCJ-02 (the AMap coordinates used all
 * over the app); Baidu is told so with coord_type=gcj02. A null context or a missing app starts
 * nothing.
 */
object MapUtil {

    private const val PACKAGE_GAODE = "com.autonavi.minimap"
    private const val PACKAGE_BAIDU = "com.baidu.BaiduMap"
    private const val PACKAGE_TENCENT = "com.tencent.map"

    /**
     * Names this app to the map apps, which require a source name in their URIs.
     */
    private const val SOURCE_APPLICATION = "torlemex"

    /**
     * 是否安装了高德地图
     */
    fun isGdMapInstalled(): Boolean = isInstalled(PACKAGE_GAODE)

    /**
     * 是否安装了百度地图
     */
    fun isBaiduMapInstalled(): Boolean = isInstalled(PACKAGE_BAIDU)

    /**
     * 是否安装了腾讯地图
     */
    fun isTencentMapInstalled(): Boolean = isInstalled(PACKAGE_TENCENT)

    /**
     * 打开高德地图导航（驾车路线规划）
     */
    fun openGaoDeNavi(
        context: Context?,
        startLat: Double, startLng: Double, startName: String?,
        destinationLat: Double, destinationLng: Double, destinationName: String?
    ) {
        val uri = Uri.parse("amapuri://route/plan/").buildUpon()
            .appendQueryParameter("sourceApplication", SOURCE_APPLICATION)
            .appendQueryParameter("slat", startLat.toString())
            .appendQueryParameter("slon", startLng.toString())
            .appendQueryParameter("sname", startName.orEmpty())
            .appendQueryParameter("dlat", destinationLat.toString())
            .appendQueryParameter("dlon", destinationLng.toString())
            .appendQueryParameter("dname", destinationName.orEmpty())
            // dev 0: the coordinates are not encrypted (GCJ-02); t 0: driving.
            .appendQueryParameter("dev", "0")
            .appendQueryParameter("t", "0")
            .build()
        startMap(context, uri, PACKAGE_GAODE)
    }

    /**
     * 打开百度地图导航（驾车路线规划）
     */
    fun openBaiDuNavi(
        context: Context?,
        startLat: Double, startLng: Double, startName: String?,
        destinationLat: Double, destinationLng: Double, destinationName: String?
    ) {
        val uri = Uri.parse("baidumap://map/direction").buildUpon()
            .appendQueryParameter("origin", "latlng:$startLat,$startLng|name:${startName.orEmpty()}")
            .appendQueryParameter("destination", "latlng:$destinationLat,$destinationLng|name:${destinationName.orEmpty()}")
            .appendQueryParameter("coord_type", "gcj02")
            .appendQueryParameter("mode", "driving")
            .appendQueryParameter("src", SOURCE_APPLICATION)
            .build()
        startMap(context, uri, PACKAGE_BAIDU)
    }

    /**
     * 打开腾讯地图导航（驾车路线规划）
     */
    fun openTencentMap(
        context: Context?,
        startLat: Double, startLng: Double, startName: String?,
        destinationLat: Double, destinationLng: Double, destinationName: String?
    ) {
        val uri = Uri.parse("qqmap://map/routeplan").buildUpon()
            .appendQueryParameter("type", "drive")
            .appendQueryParameter("from", startName.orEmpty())
            .appendQueryParameter("fromcoord", "$startLat,$startLng")
            .appendQueryParameter("to", destinationName.orEmpty())
            .appendQueryParameter("tocoord", "$destinationLat,$destinationLng")
            .appendQueryParameter("referer", SOURCE_APPLICATION)
            .build()
        startMap(context, uri, PACKAGE_TENCENT)
    }

    private fun isInstalled(packageName: String): Boolean =
        try {
            Utils.getApp().packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    private fun startMap(context: Context?, uri: Uri, packageName: String) {
        context ?: return
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            setPackage(packageName)
            // A non-activity context needs a new task to start an activity.
            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.e("MapUtil", "no activity for $uri", e)
        }
    }
}
