/*
 * Gets ApiShoesService from the base model's retrofitFactory and returns its add-to-cart
 * observable. The result is null when retrofitFactory or the obtained service is null.
 */
package com.torlemex.shoes.api.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import io.reactivex.rxjava3.core.Observable

class AddShoppingCartModel: BaseModel(), AddShoppingCartContract.Model {

    override fun addShoppingCart(
        memberId: Int,
        skuId: Int,
        quantity: Int,
    ): Observable<HttpResult<Any>>? {
        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)
            ?.addAddShoppingCart(memberId, skuId, quantity)
    }

}
