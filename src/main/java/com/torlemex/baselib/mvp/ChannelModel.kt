/*
 * Builds the request bodies for the two tracking calls and posts them through the Retrofit service
 * obtained from BaseModel's factory. Both calls return null once onDetach has dropped the factory.
 */
package com.torlemex.baselib.mvp

import com.torlemex.baselib.api.ApiPublicService

import io.reactivex.rxjava3.core.Observable

/**
 * 埋点的Model层
 */
class ChannelModel: BaseModel(), ChannelContract.Model {

    override fun behaviorBuriedPoint(
        memberId: Int,
        channel: Int,
        deviceId: String,
        mode: Int,
        times: Long,
        visitId: Int,
        visitType: Int
    ): Observable<HttpResult<Any>>? {
        // A linked map keeps the keys in insertion order.
        val map  = linkedMapOf<String, Any>()
        // -1 means no member, so the key is left out. With memberId -1, channel 3, deviceId "d"
        // and mode 2, the channel body is {channel=3, deviceId=d, mode=2, terminal=1}.
        if (memberId != -1) {
            map["memberId"] = memberId
        }
        map["channel"] = channel
        map["deviceId"] = deviceId
        map["mode"] = mode
        map["terminal"] = 1
        map["times"] = times
        map["visitId"] = visitId
        map["visitType"] = visitType
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.postBehaviorBuriedPoint(map)
    }

    override fun channelBuriedPoint(
        memberId: Int,
        channel: Int,
        deviceId: String,
        mode: Int
    ): Observable<HttpResult<Any>>? {
        val map = linkedMapOf<String,Any>()
        if (memberId != -1) {
            map["memberId"] = memberId
        }
        map["channel"] = channel
        map["deviceId"] = deviceId
        map["mode"] = mode
        map["terminal"] = 1
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)?.postChannelBuriedPoint(map)
    }

}
