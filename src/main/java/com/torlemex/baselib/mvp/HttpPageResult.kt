/*
 * total starts at -1 and data at null; data cannot be assigned outside this class.
 */
package com.torlemex.baselib.mvp

/**
 * 请求成功分页后的基本Bean
 */
open class HttpPageResult<T>: BaseHttpBean() {

    /**
     * 返回的总数
     */
    val total: Int? = -1

    /**
     * 列表数据
     */
    var data: List<T>? = null
        private set

}
