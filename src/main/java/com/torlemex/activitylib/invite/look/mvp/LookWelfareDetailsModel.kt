/*
 * Assembles the welfare detail query map, with optional catalog and time filters, and requests one
 * page through the retrofit factory.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.LookWelfareDetailsBean
import com.torlemex.baselib.mvp.BaseModel

import io.reactivex.rxjava3.core.Observable

/**
 * 查看福利详情管理类。
 *
 */
class LookWelfareDetailsModel : BaseModel(), LookWelfareDetailsContract.Model{

    override fun getLookWelfareDetails(
        memberId: Int,
        catalogFirstId: Int,
        startTime: Long,
        endTime: Long,
        pn: Int
    ): Observable<LookWelfareDetailsBean>? {
        val params = linkedMapOf<String, Any>()
        params["memberId"] = memberId
        // Each optional filter is added only when it is not -1; a catalogFirstId of 0 is still
        // sent.
        if (catalogFirstId != -1){ params["catalogFirstId"] = catalogFirstId }
        // Time bounds are divided by 1000 with truncation, so 42999 becomes 42.
        if (endTime != -1L){ params["endTime"] = endTime/1000 }
        if (startTime != -1L){ params["startTime"] = startTime/1000 }
        params["pn"] = pn
        // ps stays at 20.
        params["ps"] = 20
        // A null anywhere in this chain returns null.
        return retrofitFactory
            ?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getLookWelfareDetails(params)
    }

}
