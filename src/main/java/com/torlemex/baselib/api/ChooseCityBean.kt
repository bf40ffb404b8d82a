/*
 * Describes a selectable city by area id, name, coordinates and a nullable first letter.
 */
package com.torlemex.baselib.api

data class ChooseCityBean(
    val areaId: String,
    val firstLetter: String?,
    val lat: Double,
    val lon: Double,
    //城市名
    val name: String
)
