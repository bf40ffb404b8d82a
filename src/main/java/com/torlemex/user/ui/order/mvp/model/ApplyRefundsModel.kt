/*
 * Packs a refund request's fields into a key-value map and hands it to the user API service. It
 * returns the pending call as an Observable, or null when no Retrofit factory is present.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.order.mvp.contract.ApplyRefundsContract
import io.reactivex.rxjava3.core.Observable

class ApplyRefundsModel : BaseModel(),
                          ApplyRefundsContract.Model {

    override fun applyRefunds(
        memberId: Int, refundFee: Int, orderNo: String, refundReason: String,
        filePaths: String
    ): Observable<HttpResult<Any>>? {
        val paramsMap = mutableMapOf<String, Any>()
        paramsMap["memberId"] = memberId
        paramsMap["refundFee"] = refundFee
        paramsMap["orderNo"] = orderNo
        paramsMap["refundReason"] = refundReason
        // An empty path string leaves the filePaths key out, so a request without attachments
        // carries only four keys.
        if (filePaths.isNotEmpty()) {
            paramsMap["filePaths"] = filePaths
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
                ?.applyRefunds(paramsMap)
    }

}
