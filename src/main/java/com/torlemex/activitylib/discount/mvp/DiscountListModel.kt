/*
 * Gets the activity API service through the Retrofit factory and requests one discount page; any
 * null in the safe-call chain makes the method return null instead of an Observable.
 */
package com.torlemex.activitylib.discount.mvp

import com.torlemex.activitylib.api.ApiActivityService
import com.torlemex.activitylib.api.DiscountListBean
import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import io.reactivex.rxjava3.core.Observable

class DiscountListModel : BaseModel(), DiscountListContact.Model {

    override fun getDiscountList(pn: Int): Observable<HttpPageResult<DiscountListBean>>? {
        return getRetrofitFactory()
            ?.obtainRetrofitApiService(ApiActivityService::class.java)
            ?.getDiscountListActivity(pn)
    }
}
