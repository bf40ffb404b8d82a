/*
 * Runs a keyword search through the user API service and returns its Observable of result lists.
 */
package com.torlemex.user.ui.video.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.api.CJSearchResultBean
import com.torlemex.user.ui.video.mvp.contract.CJSearchContract

import io.reactivex.rxjava3.core.Observable

class CJSearchModel : BaseModel(), CJSearchContract.Model {
    override fun cjSearch(word: String): Observable<HttpResult<List<CJSearchResultBean>>>? {
        // The word is passed as given, with no trimming or empty-check, and the result is null if
        // no factory or service is available.
        return retrofitFactory?.obtainRetrofitUserService(ApiUserService::class.java)?.cjSearch(word)
    }
}
