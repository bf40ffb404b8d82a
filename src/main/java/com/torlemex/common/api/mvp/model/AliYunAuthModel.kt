/*
 * Builds the request parameters for the Alibaba Cloud verification token and for the result sync,
 * then hands each map to the matching ApiPublicService call. Both requests carry memberId and
 * bizType, and the sync also sends bizId. If the factory or the service is null, the safe calls
 * make each method return null instead of an Observable.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.AliYunAuthTokenBean
import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.AliYunAuthContract
import io.reactivex.rxjava3.core.Observable
import java.util.LinkedHashMap

/**
 * 阿里云认证
 */
class AliYunAuthModel : BaseModel(), AliYunAuthContract.Model {

    /**
     * 获取阿里云认证Token
     * memberId    integer
     * bizType    string
     */
    override fun getAliYunAuthToken(memberId: Int, bizType: String): Observable<HttpResult<AliYunAuthTokenBean>>? {
        // LinkedHashMap keeps the keys in insertion order, so memberId comes first, then bizType.
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        map["bizType"] = bizType
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getAliYunAuthToken(map)
    }

    /**
     * 同步阿里云认证结果
     * memberId    integer
     * bizType    string
     * bizId    string    业务码
     */
    override fun synchronousAliYunAuthData(memberId: Int, bizType: String, bizId: String): Observable<HttpResult<Any>>? {
        val map = LinkedHashMap<String, Any>()
        map["memberId"] = memberId
        map["bizType"] = bizType
        map["bizId"] = bizId
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.synchronousAliYunAuthData(map)
    }
}
