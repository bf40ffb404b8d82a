/*
 * Checks whether device location is switched on, offers a dialog that sends the user to the system
 * location settings, and turns an AMap location result into a success callback with city and
 * coordinates or an error callback with a message. A caller typically checks isLocationEnabled,
 * calls toOpenGPS when it returns false, and passes each AMapLocation it receives to
 * mapLocationListener. With isCache set, a successful fix is written to UserCurrentLaLongHelp
 * before the success callback runs.
 */
package com.torlemex.common.utils.location

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.LogUtils

object LocationUtil {
    /**
     * 判断定位是否开启，简单版
     *
     * @param context 上下文
     *
     * @return true 表示开启
     */
    fun isLocationEnabled(context: Context): Boolean {
        var locationMode = 0
        val locationProviders: String
        // From KitKat onward the single LOCATION_MODE setting is read, while older systems only
        // expose the list of allowed providers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode =
                    Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE)
            } catch (e: Settings.SettingNotFoundException) {
                e.printStackTrace()
                return false
            }
            // Any mode other than off, such as battery saving or high accuracy, counts as enabled.
            return locationMode != Settings.Secure.LOCATION_MODE_OFF
        } else {
            locationProviders = Settings.Secure.getString(
                context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED
            )
            // An empty provider list means no provider is allowed, so location is off.
            return locationProviders.isNotEmpty()
        }
    }
    /**
     * 引导用户打开GPS定位
     */
    fun toOpenGPS(activity: AppCompatActivity, toOpen: (isOpen: Boolean) -> (Unit)) {
        // The callback reports the user's choice, not the final setting: true means the settings
        // screen was opened, and the user may still leave location off there.
        AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("手机定位服务未开启，无法获取到您的准确位置信息，是否前往开启？")
            .setNegativeButton("取消") { p0, p1 ->
                p0.dismiss()
                // Cancel reports false without opening anything.
                toOpen(false)
            }
            .setPositiveButton("去开启") { p0, p1 ->
                activity.startActivity(
                    Intent(
                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS
                    )
                )
                p0.dismiss()
                toOpen(true)
            }
            .show()
    }




    /**
     * 高德地图定位回调
     */
    fun mapLocationListener(
        location: AMapLocation,
        isCache: Boolean,
        success: (city: String, lng: Double, lat: Double) -> Unit,
        error: (desc: String) -> Unit
    ) {
        // An error code of 0 is the success case, and any other value goes to the error branch.
        if (location.errorCode == 0) {
            LogUtils.e(
                "aoiName=" + location.aoiName,
                "city=" + location.city,
                "country=" + location.country,
                "describeContents=" + location.describeContents(),
                "district=" + location.district,
                "locationDetail=" + location.locationDetail,
                "poiName=" + location.poiName,
                "provider=" + location.provider,
                "province=" + location.province,
                "street=" + location.street,
                "streetNum=" + location.streetNum,
                "address=" + location.address,
                "longitude=" + location.longitude + " " ,
                "latitude=" + location.latitude)
            // Saving happens before success is called, so code in the success callback already
            // reads the fresh values through UserCurrentLaLongHelp.
            if (isCache){
                UserCurrentLaLongHelp.saveAddress(location.address)
                UserCurrentLaLongHelp.saveCityName(location.city)
                UserCurrentLaLongHelp.saveLongitude(location.longitude)
                UserCurrentLaLongHelp.saveLatitude(location.latitude)
            }
            success(location.city,location.longitude,location.latitude)
        } else {
            LogUtils.e("定位错误:Code is " + location.errorCode
                    + " error is " + location.errorInfo)
            //定位失败时，可通过ErrorCode错误码信息来确定失败的原因，errInfo是错误信息
            error( run {
                // Codes with no message here, for example 17 or 20, fall to else and pass an empty
                // string to error, so callers must handle a blank description.
                when(location.errorCode){
                    1,6,7,8,10->"定位失败，请联系客服"
                    2->"定位失败，请重新尝试"
                    3->"定位失败，请对所连接网络进行全面检查"
                    4->"定位失败，请检查设备网络是否通畅"
                    5->"定位失败，您可以稍后再试，或检查网络链路是否存在异常"
                    9->"定位失败，请重启App"
                    11->"定位失败，请检查是否安装SIM卡，设备很有可能连入了伪基站网络"
                    12->"定位失败，请在设备的设置中开启app的定位权限"
                    13->"定位失败，建议开启设备的WIFI"
                    14->"定位失败，建议持设备到相对开阔的露天场所再次尝试"
                    15->"定位失败，定位无法模拟"
                    16->"定位失败，建议调整检索条件后重新尝试"
                    18->"定位失败，建议手机关闭飞行模式，并打开WIFI开关"
                    19->"定位失败，建议手机插上sim卡，打开WIFI开关"
                    else -> ""
                }
            })
        }
    }

}
