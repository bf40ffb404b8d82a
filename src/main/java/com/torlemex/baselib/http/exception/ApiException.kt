/*
 * Wraps a failure as an unchecked exception; the message constructor makes the message the cause,
 * leaving the private code null.
 */
package com.torlemex.baselib.http.exception

/**
 * 处理异常情况
 *
 */
class ApiException : RuntimeException {
    private var code: Int? = null

    constructor(throwable: Throwable, code: Int) : super(throwable) {
        this.code = code
    }

    constructor(message: String) : super(Throwable(message))
}
