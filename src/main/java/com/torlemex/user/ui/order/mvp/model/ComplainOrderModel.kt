/*
 * Turns an order complaint into a key-value map and sends it through the user API service. It
 * returns the pending Observable, or null when no Retrofit factory is present.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.order.mvp.contract.ComplainOrderContract
import io.reactivex.rxjava3.core.Observable

class ComplainOrderModel : BaseModel(), ComplainOrderContract.Model {

    override fun complainOrder(
        memberId: Int, businessType: Int, businessId: Int, orderNo: String,
        reportType: Int, content: String, filePaths: String
    ): Observable<HttpResult<Any>>? {
        val paramsMap = mutableMapOf<String, Any>()
        paramsMap["memberId"] = memberId
        // Server keys differ from the parameter names: businessType is sent as type, businessId as
        // userId and, below, content as detail.
        paramsMap["type"] = businessType
        paramsMap["userId"] = businessId
        paramsMap["orderNo"] = orderNo
        paramsMap["reportType"] = reportType
        paramsMap["detail"] = content
        // Attachments are optional; an empty string leaves the key out.
        if (filePaths.isNotEmpty()) {
            paramsMap["filePaths"] = filePaths
        }
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
                ?.complainOrder(paramsMap)
    }

}
