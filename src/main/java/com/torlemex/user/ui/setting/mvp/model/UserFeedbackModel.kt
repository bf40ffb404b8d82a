/*
 * Packs the feedback fields into a parameter map and sends it through
 * ApiUserService.submitFeedback, returning null if the service cannot be obtained.
 */
package com.torlemex.user.ui.setting.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.setting.mvp.contract.UserFeedbackContract

import io.reactivex.rxjava3.core.Observable

class UserFeedbackModel : BaseModel(), UserFeedbackContract.Model {
    override fun submit(
        memberId: Int,
        type: Int,
        des: String,
        filePath: String
    ): Observable<HttpResult<Any?>>? {
        // memberId, suggestType and detail are always sent, even when the description is empty.
        // filePaths is added only when a path is given, so filePath "" yields three entries.
        val params = LinkedHashMap<String, Any?>()
        params["memberId"] = memberId
        params["suggestType"] = type
        params["detail"] = des
        if (filePath.isNotEmpty()) {
            params["filePaths"] = filePath
        }
        val apiService = retrofitFactory?.obtainRetrofitApiService(
            ApiUserService::class.java
        )
        return apiService?.submitFeedback(params)
    }
}
