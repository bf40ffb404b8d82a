package com.torlemex.baselib.factory

import com.torlemex.baselib.http.RetrofitHelper

class RetrofitFactoryImp : IRetrofitFactory {

    /**
     * Each call builds a fresh Retrofit and client through RetrofitHelper.
     */
    override fun <T> obtainRetrofitApiService(service: Class<T>): T {
        return RetrofitHelper.getApiService(service)
    }
}
