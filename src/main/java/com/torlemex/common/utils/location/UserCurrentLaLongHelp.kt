/*
 * Persists the last located address, city name and coordinates in the default SPUtils store,
 * writing each value as a string under a fixed key and reading it back through the properties.
 */
package com.torlemex.common.utils.location

import com.blankj.utilcode.util.SPUtils

/**
 * 用来保存地图定位信息
 */
object UserCurrentLaLongHelp {

    /**
     * 获取纬度
     */
    val latitude: Double
        get() {
            val degree = SPUtils.getInstance().getString("user_current_latitude")
            // Before any save the stored text is empty and the getter returns 0.0, while a saved
            // 30.25 is read back as "30.25" and parsed to 30.25.
            return if (degree.isEmpty()) 0.0 else degree.toDouble()
        }

    /**
     * 经度
     */
    val longitude: Double
        get() {
            val degree = SPUtils.getInstance().getString("user_current_longitude")
            return if (degree.isEmpty()) 0.0 else degree.toDouble()
        }
    /**
     * 地址
     */
     val address: String
         get() = SPUtils.getInstance().getString("user_current_address")
    /**
     * 城市名称
     */
    val cityName: String
        get() = SPUtils.getInstance().getString("user_current_city_name")

    /**
     * 纬度
     */
    fun saveLatitude(latitude: Double = 0.0) {
        SPUtils.getInstance().put("user_current_latitude", latitude.toString())
    }

    /**
     * 经度
     */
    fun saveLongitude(longitude: Double = 0.0) {
        SPUtils.getInstance().put("user_current_longitude", longitude.toString())
    }

    /**
     * 地址
     */
    fun saveAddress(address: String = "") {
        SPUtils.getInstance().put("user_current_address", address)
    }

    /**
     * 城市名称
     */
     fun saveCityName(cityName: String = "") {
        SPUtils.getInstance().put("user_current_city_name", cityName)
    }
}
