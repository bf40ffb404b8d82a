/*
 * Supplies the hot-search request for the search page by getting ApiPublicService from the base
 * model's retrofitFactory.
 */
package com.torlemex.user.ui.search.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.HotSearchBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.ui.search.mvp.contract.SearchContract
import io.reactivex.rxjava3.core.Observable

class SearchModel : BaseModel(), SearchContract.Model {

    /**
     * Returns null instead of an Observable when retrofitFactory or the obtained service is null.
     */
    override fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>? {
        // 获取接口实例
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getHotSearchList()
    }
}
