/*
 * Logs each request and its response through LogUtils, with more detail at each level. BASIC logs
 * the method, the URL and the response code, HEADERS adds the request headers, and BODY adds both
 * bodies. NONE passes the request straight on.
 */
package com.torlemex.baselib.http.interceptor

import com.blankj.utilcode.util.LogUtils
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * 日志拦截器: logs each request and its response as much as [level] asks for.
 */
class HttpLoggingInterceptor(private val level: Level) : Interceptor {

    /**
     * The >= check in intercept relies on this declaration order.
     */
    enum class Level { NONE, BASIC, HEADERS, BODY }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        LogUtils.dTag(TAG, "--> ${request.method} ${request.url}")
        if (level >= Level.HEADERS) {
            LogUtils.dTag(TAG, request.headers.toString())
        }
        if (level == Level.BODY) {
            // The request body is written into a fresh buffer and read back as UTF-8.
            request.body?.let { body -> LogUtils.dTag(TAG, Buffer().also { body.writeTo(it) }.readUtf8()) }
        }
        val response = chain.proceed(request)
        LogUtils.dTag(TAG, "<-- ${response.code} ${response.request.url}")
        if (level == Level.BODY) {
            // peekBody copies the body up to the given byte limit, so the caller can still read
            // the response. Long.MAX_VALUE sets no cap.
            LogUtils.dTag(TAG, response.peekBody(Long.MAX_VALUE).string())
        }
        return response
    }

    companion object {
        private const val TAG = "HttpLog"
    }
}
