/*
 * Builds the search result page's two requests: suggestions through ApiPublicService and paged
 * results through ApiUserService. Each service is obtained from retrofitFactory, and the result is
 * null when that factory is null.
 */
package com.torlemex.user.ui.search.mvp.model

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.SearchResultBean
import com.torlemex.user.ui.search.mvp.contract.SearchResultContract
import io.reactivex.rxjava3.core.Observable

class SearchResultModel : BaseModel(), SearchResultContract.Model {

    override fun getPullDownList(word: String): Observable<HttpResult<List<String>>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getSearchPullDownList(word)
    }

    /**
     * Passes lat before lon to getSearchResultList, the reverse of this method's own parameter
     * order.
     */
    override fun getSearchResult(
        word: String,
        order: String,
        lon: Double,
        lat: Double,
        pn: Int
    ): Observable<HttpPageResult<SearchResultBean?>>? {
        // 获取接口实例
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
            ?.getSearchResultList(word, order, lat, lon, pn)
    }


}
