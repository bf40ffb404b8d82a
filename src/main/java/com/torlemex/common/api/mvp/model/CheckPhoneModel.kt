/*
 * Asks the server whether a phone number exists, forwarding the string unchanged; the answer
 * arrives as an Int in the HttpResult, and null comes back if the service can't be obtained.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.CheckPhoneContract
import io.reactivex.rxjava3.core.Observable

/**
 * 检测手机号是否存在
 */
class CheckPhoneModel : BaseModel(), CheckPhoneContract.Model {

    /**
     * 检测手机号是否存在
     * @param phone 手机号
     */
    override fun checkPhone(phone: String): Observable<HttpResult<Int>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.checkPhone(phone)
    }
}
