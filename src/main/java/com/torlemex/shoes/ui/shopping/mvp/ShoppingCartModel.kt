/*
 * Builds the shopping cart network requests. Each method gets ApiShoesService from retrofitFactory
 * and returns that service's Observable, or null when the factory or service is null. Only
 * changeSkuChecked reshapes its arguments, flattening two parallel lists into indexed fields.
 */
package com.torlemex.shoes.ui.shopping.mvp

import com.torlemex.baselib.mvp.BaseModel
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ApiShoesService
import com.torlemex.shoes.api.ShoppingCartBean
import io.reactivex.rxjava3.core.Observable

class ShoppingCartModel : BaseModel(), ShoppingCartContract.Model {

    override fun getShoppingCart(memberId: Int, pn: Int): Observable<HttpPageResult<ShoppingCartBean>>? {

        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)?.getShoppingCartList(memberId, pn)

    }

    override fun skuChangeQuantity(
        memberId: Int,
        skuId: Int,
        quantity: Int
    ): Observable<HttpResult<Any>>? {

        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)?.changeShoppingCartSkuQuantity(memberId,skuId, quantity)

    }

    override fun changeSkuChecked(
        memberId: Int,
        skuIds: List<Int>,
        skuCheckedList: List<Int>
    ): Observable<HttpResult<Any>>? {
        // Insertion order is kept, so memberId comes first and each sku's fields follow in list
        // order.
        val param:LinkedHashMap<String,Any> = LinkedHashMap<String,Any>()

        // Indexed form fields pairing each sku id with its checked state
        param["memberId"] = memberId
        // For skuIds [7, 9] and skuCheckedList [1, 0] this adds skuCheckedList[0].checked=1,
        // [0].skuId=7, [1].checked=0 and [1].skuId=9. A shorter skuCheckedList throws
        // IndexOutOfBoundsException, and an empty skuIds leaves only memberId.
        skuIds.forEachIndexed { index, i ->
            param["skuCheckedList[$index].checked"] = skuCheckedList[index]
            param["skuCheckedList[$index].skuId"] = i
        }

        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)?.changeShoppingCartSkuChecked(param)
    }

    override fun deleteSku(memberId: Int, skuIds: List<Int>): Observable<HttpResult<Any>>? {

        return retrofitFactory?.obtainRetrofitApiService(ApiShoesService::class.java)?.deleteShoppingCartSku(memberId, skuIds)
    }

}
