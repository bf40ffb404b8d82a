/*
 * Builds the two search requests on ApiShoesService, obtained from the inherited retrofitFactory.
 * Both requests pass latitude before longitude to the service, which is the reverse of the order
 * in this interface's parameters. A null factory or service yields null.
 */
package com.torlemex.shoes.ui.search.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoesSearchResultBean
import io.reactivex.rxjava3.core.Observable

class ShoesSearchResultModel : BaseModel(), ShoesSearchResultContract.Model {

    //获取搜索下拉列表
    override fun getShoesPullDownList(lon: Double, lat: Double, word: String): Observable<HttpResult<List<String>>>? {
        // The arguments are reordered here: the service takes lat, lon, word, while this method
        // takes lon, lat, word.
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getSearchPullDownList(lat, lon, word)
    }

    //获取搜索结果
    override fun getShoesSearchResult(word: String, order: String, lon: Double, lat: Double, pn: Int): Observable<HttpPageResult<ShoesSearchResultBean>>? {
        // The coordinates are swapped here too: after word and order, the service takes lat then
        // lon, with pn last. Keep both signatures in step when changing either one.
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.getShoesSearchResultList(
                word,
                order,
                lat,
                lon,
                pn
            )
    }

}
