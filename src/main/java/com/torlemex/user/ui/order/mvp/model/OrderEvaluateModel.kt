/*
 * Sends an order score, review text and optional image paths to the user API service as a
 * key-value map. It returns the pending Observable, or null when no Retrofit factory is present.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.order.mvp.contract.OrderEvaluateContract
import io.reactivex.rxjava3.core.Observable

class OrderEvaluateModel : BaseModel(),
                           OrderEvaluateContract.Model {

    override fun orderEvaluate(
        memberId: Int, orderNo: String, businessScore: Int, businessEvaluate: String,
        businessImageFiles: String
    ): Observable<HttpResult<Any>>? {
        val paramsMap = mutableMapOf<String, Any>()
        paramsMap["memberId"] = memberId
        paramsMap["orderNo"] = orderNo
        // Review text goes out under comment and images under filePaths, the same key the refund
        // and complaint models use.
        paramsMap["score"] = businessScore
        paramsMap["comment"] = businessEvaluate
        if (businessImageFiles.isNotEmpty()) {
            paramsMap["filePaths"] = businessImageFiles
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
                ?.orderEvaluate(paramsMap)
    }

}
