/*
 * Contract for turning a Retrofit interface class into a service instance.
 */
package com.torlemex.baselib.factory

/**
 * 描述：服务器工厂接口
 */
interface IRetrofitFactory {

    fun <T> obtainRetrofitApiService(service: Class<T>): T

    fun <T> obtainRetrofitUserService(service: Class<T>): T

}
