package com.torlemex.baselib.factory

import com.torlemex.baselib.http.RetrofitHelper

class RetrofitFactoryImp : IRetrofitFactory {

    /**
     * Each call builds a fresh Retrofit and client through RetrofitHelper.
     */
    override fun <T> obtainRetrofitApiService(service: Class<T>): T {
        return RetrofitHelper.getApiService(service)
    }

    /**
     * The user services are served from the same base URL as the others.
     */
    override fun <T> obtainRetrofitUserService(service: Class<T>): T {
        return RetrofitHelper.getApiService(service)
    }
}
