package com.torlemex.baselib.api

/**
 * 热门城市
 *
 * @param areaId 地区ID
 * @param lat 纬度
 * @param lon 经度
 * @param name 名称
 */
data class HotCityBean(
    val areaId: String,
    val lat: Double,
    val lon: Double,
    val name: String,
    var isSelect: Boolean = false
)
