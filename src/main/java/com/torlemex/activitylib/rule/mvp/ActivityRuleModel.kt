/*
 * Builds the rule request by getting the ApiActivityService through Retrofit and calling
 * getActivityRule with the given code.
 */
package com.torlemex.activitylib.rule.mvp

import com.torlemex.activitylib.api.ActivityRuleBean
import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class ActivityRuleModel : BaseModel(), ActivityRuleContract.Model {

    /**
     * Returns null when retrofitFactory or the obtained service is null.
     */
    override fun getActivityRule(code: String): Observable<HttpResult<ActivityRuleBean>>? =
        retrofitFactory?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getActivityRule(code)
}
