/*
 * Requests the SKU price for a memberId, skuId and districtId from the user API service; the
 * Observable carries an Int result and is null when no Retrofit factory is present.
 */
package com.torlemex.user.ui.order.mvp.model

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.user.api.ApiUserService
import com.torlemex.user.ui.order.mvp.contract.SkuPriceContract
import io.reactivex.rxjava3.core.Observable

class SkuPriceModel : BaseModel(), SkuPriceContract.Model {

    override fun getSkuPrice(memberId: Int, skuId: Int, districtId: String): Observable<HttpResult<Int>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiUserService::class.java)
                ?.getSkuPrice(memberId, skuId, districtId)
    }

}
