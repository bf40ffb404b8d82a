/*
 * Builds Retrofit service proxies for the app's HTTP APIs. getApiService delegates to getService,
 * which on each call builds a new Retrofit and a new OkHttpClient from getOkHttpClient. It uses
 * the shared mGJson as the converter and an RxJava3 call adapter, so service methods can return
 * Observables. The client runs the encryption, header and logging interceptors with fifteen-second
 * timeouts, and every service uses the single URL from getServiceBaseUrl.
 */
package com.torlemex.baselib.http

import android.annotation.SuppressLint
import com.torlemex.baselib.http.interceptor.EncryptionInterceptor
import com.torlemex.baselib.http.interceptor.HeaderInterceptor
import com.torlemex.baselib.http.interceptor.HttpLoggingInterceptor
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import io.realm.RealmObject
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.X509TrustManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * As a Kotlin object, mGJson is created once and shared by every service this object builds.
 */
object RetrofitHelper {

    /**
     * 默认的超时时间
     */
    private const val DEFAULT_TIMEOUT = 15L

    /**
     * gson
     */
    private val mGJson = GsonBuilder()
        //设置一个过滤器，数据库中的ID等Realm默认字段不需要导出到Json数据中( 不过滤的话， GsonBuilder也会把它们给序列化成 json 数据中的)
        .setExclusionStrategies(object : ExclusionStrategy {
            override fun shouldSkipField(f: FieldAttributes?): Boolean {
                // Only fields declared directly in RealmObject are skipped; fields declared in its
                // subclasses are still serialized.
                return f?.declaringClass == RealmObject::class.java
            }

            override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                // No class is excluded as a whole; all filtering happens per field above.
                return false
            }
        }).create()

    /**
     * 获取服务器[service]的实例
     */
    fun <T> getApiService(service: Class<T>): T {
        // Every service goes through getService, so all of them get the same client, converter and
        // base URL.
        return getService(service)
    }

    /**
     * 获取服务器[service]的实例
     */
    private fun <T> getService(service: Class<T>): T {
        // Nothing is cached, so calling this per request builds a new Retrofit and OkHttpClient
        // each time; callers keep the returned service to reuse one client.
        return Retrofit.Builder()
            .baseUrl(
                getServiceBaseUrl()
            )
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(mGJson))
            .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
            .build()
            .create(service)
    }

    /**
     * okhttp设置
     */
    private fun getOkHttpClient(): OkHttpClient {
        val builder = OkHttpClient().newBuilder()
        val interceptor = HttpLoggingInterceptor(HttpLoggingInterceptor.Level.NONE)
        // OkHttp runs application interceptors in the order they are added, so
        // EncryptionInterceptor sees each request before HeaderInterceptor and the logging
        // interceptor.
        builder
            //加密拦截器
            .addInterceptor(EncryptionInterceptor())
            //自定义的header拦截器
            .addInterceptor(HeaderInterceptor())
            //日志拦截器
            .addInterceptor(interceptor)
            //设置链接超时
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            //设置读取超时
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            //设置写超时
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            //设置错误重连
            .retryOnConnectionFailure(true)
        return builder.build()
    }


    /**
     * 不校验任何证书的TrustManager
     */
    class TrustAllCerts : X509TrustManager {
        @SuppressLint("TrustAllX509TrustManager")
        override fun checkClientTrusted(chain: Array<out X509Certificate>, authType: String) {}

        @SuppressLint("TrustAllX509TrustManager")
        override fun checkServerTrusted(chain: Array<out X509Certificate>, authType: String) {}
        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }

    /**
     * 服务器网址
     */
    private fun getServiceBaseUrl(): String {
        // Every service created here uses this one base URL; the torlemex.api.baseUrl system
        // property points it at another server.
        return System.getProperty("torlemex.api.baseUrl", "https://api.example")
    }
}
