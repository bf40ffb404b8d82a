package com.torlemex.baselib.mvp

/**
 * 基本的返回Bean
 */
open class BaseHttpBean() {

    /**
     * 返回的状态码
     */
    val code: Int? = -1

    /**
     * 返回的信息
     */
    val message: String? = ""

}
