/*
 * Holds integer status codes as compile-time constants: 200 for success, 1002 to 1005 for local
 * error kinds, and codes 113 and 120.
 */
package com.torlemex.baselib.http.exception

object ErrorStatus {
    /**
     * 请求成功
     */
    const val SUCCESS: Int = 200

    /**
     * 未知错误
     */
    const val UNKNOWN_ERROR: Int = 1002

    const val API_ERROR: Int = 1005

    const val SERVER_ERROR: Int = 1003

    const val NETWORK_ERROR: Int = 1004

    /**
     * 113  账号密码错误
     */
    const val ERROR_LOGIN_FAIL: Int = 113

    /**
     * 120  token过期
     */

    const val ERROR_TOKEN_OVERDUE: Int = 120
}
