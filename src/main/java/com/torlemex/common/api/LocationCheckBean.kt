/*
 * Holds a location lookup result: province, city, district and street ids with their names, plus
 * an integer isAreaOpen value.
 */
package com.torlemex.common.api

data class LocationCheckBean(
    val cityId: String,
    val cityName: String,
    val districtId: String,
    val districtName: String,
    val isAreaOpen: Int,
    val provinceId: String,
    val provinceName: String,
    val streetId: String,
    val streetName: String
)
