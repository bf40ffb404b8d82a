/*
 * Wraps one payload of type T, which cannot be set outside this class.
 */
package com.torlemex.baselib.mvp

/**
 * 请求成功后的基本Bean
 */
open class HttpResult<T>: BaseHttpBean() {

    var data:T? = null
        private set

}
