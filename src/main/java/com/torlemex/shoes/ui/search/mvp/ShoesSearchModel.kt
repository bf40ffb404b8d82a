/*
 * Provides the hot-search request through ApiPublicService, obtained from the inherited
 * retrofitFactory. It returns null when the factory or the service is missing.
 */
package com.torlemex.shoes.ui.search.mvp

import com.torlemex.baselib.api.ApiPublicService
import com.torlemex.baselib.api.HotSearchBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

class ShoesSearchModel : BaseModel(), ShoesSearchContract.Model {

    override fun getHotSearchList(): Observable<HttpResult<List<HotSearchBean>>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiPublicService::class.java)
            ?.getHotSearchList()
    }
}
