/*
 * Fetches the data for the popup shown at startup, passing the type code string straight to
 * ApiPublicService; the safe-call chain returns null instead of an Observable if the factory or
 * the service is missing.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.GetActivityOpenBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.GetActivityOpenContract
import io.reactivex.rxjava3.core.Observable

/**
 * 获取启动弹窗数据 alertDialog
 */
class GetActivityOpenModel : BaseModel(), GetActivityOpenContract.Model {

    /**
     * 获取启动弹窗数据 alertDialog
     * @param code 弹窗类型
     */
    override fun getActivityOpen(code: String): Observable<HttpResult<GetActivityOpenBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getActivityOpen(code)
    }
}
