package com.torlemex.baselib.api

/**
 * 首页Banner
 */
data class HomeBannerBean(
    /**
     * 图片地址
     */
    val filePath: String?,
    /**
     * 名称
     */
    val name: String?,

    /**
     * 跳转路径
     */
    val uri: String?,

    /**
     * 类型
     */
    val uriType: Int = -1
)
