/*
 * Fetches the app version check through ApiPublicService with no parameters; the chained safe
 * calls give null rather than an Observable when the factory or the service is missing.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.DetectionAppVersionBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.AppVersionContract
import io.reactivex.rxjava3.core.Observable

/**
 * 检测app版本更新
 */
class AppVersionModel : BaseModel(), AppVersionContract.Model {

    /**
     * 检测APP版本更新
     */
    override fun appVersion(): Observable<HttpResult<DetectionAppVersionBean>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.detectionAppVersion()
    }
}
