/*
 * Signs outgoing GET and POST requests as an OkHttp interceptor. It collects the non-empty query
 * parameters of a GET, or the form fields of a POST, and appends a timestamp in seconds. It then
 * sorts the pairs by key, joins them as key=value&..., and adds the MD5 of that string as "sign".
 * GET requests get a rebuilt query, while POST bodies are replaced by the joined string plus the
 * sign. Requests with nothing to sign pass through unchanged.
 */
package com.torlemex.baselib.http.interceptor

import com.torlemex.baselib.utils.MD5Util
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class EncryptionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()

        val originalHttpUrl = original.url
        val urlBuilder = originalHttpUrl.newBuilder()

        val keysBeanList: MutableList<Bean> = ArrayList()
        when (original.method) {
            "GET" -> {
                val url = urlBuilder.build()
                val nameList = url.queryParameterNames
                for (key: String in nameList) {
                    val value = url.queryParameter(key)?:""
                    // Parameters with empty values are left out of the list, and because the query
                    // is later rebuilt from the list alone, they disappear from the sent URL.
                    if (value.isNotEmpty()) keysBeanList.add(Bean(key, value))
                }

            }
            "POST" -> {
                val originalBody = original.body
                if (originalBody is FormBody) {
                    val size = originalBody.size
                    if (size > 0) {
                        for (i in 0 until size) {
                            val key = originalBody.encodedName(i)
                            // Form names and values are taken URL-encoded, so a POST is signed
                            // over its encoded text, whereas GET values are decoded here.
                            val value = originalBody.encodedValue(i)

                            if (value.isNotEmpty()) keysBeanList.add(Bean(key, value))
                        }
                    }
                }

            }
        }

        if (keysBeanList.isNotEmpty()) {
            // The timestamp is added only when other pairs exist, so unsigned requests never gain
            // one.
            keysBeanList.add(Bean("timestamp", (System.currentTimeMillis()/1000).toString()))
        }

        return if (keysBeanList.isEmpty()) chain.proceed(original) else {

            keysBeanList.sortWith(KeysSortComparator())

            val requestBuild = original.newBuilder()

            val url = urlBuilder.build()

            val stringBuilder = StringBuilder()
            for (keysBean in keysBeanList) {
                if (stringBuilder.isNotEmpty()) {
                    stringBuilder.append("&")
                }
                stringBuilder.append(keysBean.key)
                stringBuilder.append("=")
                stringBuilder.append(keysBean.value)
            }
            when (original.method) {
                "GET" -> {
                    // The old query and fragment are cleared, so the new URL holds exactly the
                    // sorted pairs followed by sign.
                    val newUrlBuilder = url.newBuilder().query(null).fragment(null)
                    for (keysBean in keysBeanList) {
                        newUrlBuilder.addQueryParameter(keysBean.key, keysBean.value)
                    }
                    newUrlBuilder.addQueryParameter("sign", MD5Util.string2MD5(stringBuilder.toString()))
                    requestBuild.url(newUrlBuilder.build())
                    chain.proceed(requestBuild.build())

                }
                "POST" -> {
                    // The new body is the plain joined string with "&sign=<md5>" appended, and it
                    // keeps the original body's content type.
                    val newBody = "$stringBuilder&${"sign"}=${MD5Util.string2MD5(stringBuilder.toString())}"

                    val body = original.body
                    val requestBody: RequestBody = newBody.toRequestBody(body?.contentType())
                    requestBuild.url(original.url).post(requestBody)

                    chain.proceed(requestBuild.build())
                }
                else -> {
                    chain.proceed(original)
                }
            }
        }
    }

    private data class Bean(
        val key: String,
        val value: String
    )

    private class KeysSortComparator : Comparator<Bean> {
        override fun compare(o1: Bean?, o2: Bean?): Int {
            // Orders pairs by ascending key: "b" against "a" gives 1, and every other case,
            // including a null first pair, gives -1.
            return if ((if (o1 == null) 0 else o1.key.compareTo(o2?.key ?: "")) > 0) 1 else -1
        }
    }
}
