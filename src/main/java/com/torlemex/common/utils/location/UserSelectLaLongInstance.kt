/*
 * Holds the location the user is working with as one shared instance that is created on first
 * request. Each of its four values falls back to the cached fix in UserCurrentLaLongHelp while it
 * still has its default.
 */
package com.torlemex.common.utils.location

import android.Manifest
import android.content.Context

import com.blankj.utilcode.util.LogUtils
import com.permissionx.guolindev.PermissionX

/**
 * 保存用户当前位置是定位还是自定义以及位置
 */
class UserSelectLaLongInstance {
    companion object {
        private var instance: UserSelectLaLongInstance? = null

        /**
         * 创建
         */
        fun createUserSelect(): UserSelectLaLongInstance? {
            // The outer check skips the lock once the instance exists, and the inner check stops
            // two threads that both passed the outer one from creating two instances.
            if (null == instance) {
                synchronized(UserSelectLaLongInstance::class.java) {
                    if (null == instance) {
                        instance = UserSelectLaLongInstance()
                    }
                }
            }
            return instance
        }

        /**
         * 查询是否拥有定位权限
         */
        fun isOpenLocationPermission(context: Context): Boolean {
            val fineLocationEnable = PermissionX.isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
            val coarseLocationEnable = PermissionX.isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            // Both fine and coarse permissions must be granted, so coarse alone returns false.
            return fineLocationEnable && coarseLocationEnable
        }
    }

    /**
     * 纬度
     */
    var cityLatitude: Double = 0.0
        get() {
            LogUtils.e("[cityLongitude]field is $field")
            // 0.0 means unset here, so assigning 0.0 brings back the cached latitude, while after
            // cityLatitude = 31.2 the getter returns 31.2.
            return if (field == 0.0) UserCurrentLaLongHelp.latitude else field
        }

    /**
     * 经度
     */
    var cityLongitude: Double = 0.0
        get() {
            LogUtils.e("[cityLongitude]field is $field")
            return if (field == 0.0) UserCurrentLaLongHelp.longitude else field
        }

    /**
     * 城市名称
     */
    var cityName: String = ""
        get() {
            LogUtils.e("[cityName]field is $field")
            return if (field.isEmpty()) UserCurrentLaLongHelp.cityName else field
        }

    /**
     * 城市地址
     */
    var cityAddress: String = ""
        get() {
            LogUtils.e("[cityAddress]field is $field")
            return if (field.isEmpty()) UserCurrentLaLongHelp.address else field
        }
}
