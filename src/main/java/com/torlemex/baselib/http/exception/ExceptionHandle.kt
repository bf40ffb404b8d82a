/*
 * Maps a failed request to the message shown to the user and stores the matching ErrorStatus code
 * in errorCode as a side effect. Call handleException first, then read errorCode. errorCode is one
 * field shared by every caller and holds only the code from the most recent call.
 */
package com.torlemex.baselib.http.exception

import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonParseException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 异常处理: turns a failed request into the message shown to the user and keeps its ErrorStatus code.
 */
object ExceptionHandle {

    var errorCode = ErrorStatus.UNKNOWN_ERROR
        private set

    fun handleException(e: Throwable?): String {
        LogUtils.eTag("ExceptionHandle", e)
        // The first matching branch wins, so a type listed earlier takes precedence over any
        // supertype listed later. A null e matches no is-branch and falls to the else case.
        val (code, message) = when (e) {
            is SocketTimeoutException, is ConnectException, is UnknownHostException ->
                ErrorStatus.NETWORK_ERROR to "网络连接异常"
            is JsonParseException, is JSONException, is ParseException ->
                ErrorStatus.SERVER_ERROR to "数据解析异常"
            is HttpException -> ErrorStatus.SERVER_ERROR to "服务器异常"
            is ApiException -> ErrorStatus.API_ERROR to (e.cause?.message ?: "请求失败")
            is IllegalArgumentException -> ErrorStatus.SERVER_ERROR to "参数错误"
            else -> ErrorStatus.UNKNOWN_ERROR to "未知错误，请稍后重试"
        }
        errorCode = code
        return message
    }
}
