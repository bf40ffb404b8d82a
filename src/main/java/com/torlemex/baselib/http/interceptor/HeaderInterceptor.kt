/*
 * Adds common headers to each request passing through this OkHttp interceptor: a JSON content
 * type, a version, an app type, and the stored token when it is not empty.
 */
package com.torlemex.baselib.http.interceptor

import com.torlemex.baselib.utils.PreferenceUtils
import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    private var token by PreferenceUtils("token", "")
    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder = original.newBuilder()


        println("HeaderInterceptor----token is 【$token】")
        // addHeader appends alongside any existing content type, while header replaces existing
        // token, version and app-type values.
        requestBuilder.addHeader("Content-type", "application/json; charset=utf-8")
        if (token.isNotEmpty()) requestBuilder.header("token", token)
        requestBuilder.header("version", "2")
            .header("app-type", "ANDROID")
            .method(original.method, original.body)
        val request = requestBuilder.build()
        return chain.proceed(request)
    }
}
