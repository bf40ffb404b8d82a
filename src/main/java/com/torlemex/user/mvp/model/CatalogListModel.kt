/*
 * Fetches the catalog list through the ApiUserService obtained from the Retrofit factory.
 */
package com.torlemex.user.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CatalogListBean
import com.torlemex.user.mvp.contract.CatalogListContract

import io.reactivex.rxjava3.core.Observable

class CatalogListModel : BaseModel(), CatalogListContract.Model{
    override fun getCatalogList(): Observable<HttpResult<List<CatalogListBean>>>? {
        // Each safe call gives null when the factory or service is absent, so the presenter then
        // skips the request.
        return getRetrofitFactory()?.obtainRetrofitApiService(ApiUserService::class.java)?.getCatalogList()
    }
}
