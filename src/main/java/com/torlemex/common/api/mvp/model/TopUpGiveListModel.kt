/*
 * Fetches the list of top-up bonus entries without parameters; the list arrives inside an
 * HttpResult, and the safe-call chain returns null when the factory or the service is missing.
 */
package com.torlemex.common.api.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.TopUpGiveListBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract
import io.reactivex.rxjava3.core.Observable

/**
 * 获取充值赠送列表
 */
class TopUpGiveListModel : BaseModel(), TopUpGiveListContract.Model {

    /**
     * 获取充值赠送列表数据
     * 参数 无
     */
    override fun getTopUpGiveList(): Observable<HttpResult<List<TopUpGiveListBean>>>? {
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiPublicService::class.java)?.getTopUpGiveList()
    }
}
