package com.torlemex.shoes.api

/**
 * 描述：根据城市获取该城市内可以服务区域
 *
 */
data class ShoesChooseCityBean(
    val code: String?,
    val children: String?,
    val name: String?
)
