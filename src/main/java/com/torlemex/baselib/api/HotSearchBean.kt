package com.torlemex.baselib.api

/**
 * 热门搜索
 */
data class HotSearchBean(
    /**
     * 热门搜索内容
     */
    val name: String,

    val searchId: Int
)
