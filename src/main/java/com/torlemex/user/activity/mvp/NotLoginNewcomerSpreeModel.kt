/*
 * Builds the newcomer list request from ApiUserService, obtained through the inherited Retrofit
 * factory. If the factory or the service is null, the safe-call chain returns null and no request
 * exists.
 */
package com.torlemex.user.activity.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.NotLoginNewcomerSpreeBean
import io.reactivex.rxjava3.core.Observable

//非登录状态-新客利好列表 Model
class NotLoginNewcomerSpreeModel: BaseModel(), NotLoginNewcomerSpreeContract.Model {

    override fun getNewcomerSpreeList(): Observable<HttpPageResult<NotLoginNewcomerSpreeBean?>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getNotLoginNewcomerSpree()
    }
}
