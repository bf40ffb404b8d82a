/*
 * Defines the shopping cart MVP contract. The presenter turns cart actions into model calls using
 * the logged-in member id, and reports each successful request back through the matching view
 * callback.
 */
package com.torlemex.shoes.ui.shopping.mvp

import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpPageResult
import com.torlemex.baselib.mvp.HttpResult
import com.torlemex.shoes.api.ShoppingCartBean
import io.reactivex.rxjava3.core.Observable

interface ShoppingCartContract {

    interface View : BaseContract.View {

        /**
         * The presenter reads this when loading the cart and passes it as the second argument of
         * getShoppingCart.
         */
        val pn: Int

        fun onGetShoppingCartSuccess(list: List<ShoppingCartBean>?,total:Int)

        fun onSkuChangeQuantitySuccess()

        fun onSkuChangeCheckedSuccess()

        fun onDeleteSkuSuccess(skuIds: List<Int>)
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun httpGetShoppingCart()

        fun httpSkuChangeQuantity(skuId: Int, quantity: Int)

        /**
         * Both lists are paired by index, so skuCheckedList needs at least as many entries as
         * skuIds.
         */
        fun httpSkuChangeChecked(skuIds: List<Int>, skuCheckedList: List<Int>)

        fun httpDeleteSku(skuIds: List<Int>)

    }

    interface Model : BaseContract.Model {
        fun getShoppingCart(memberId: Int, pn: Int): Observable<HttpPageResult<ShoppingCartBean>>?

        fun skuChangeQuantity(memberId: Int, skuId: Int, quantity: Int): Observable<HttpResult<Any>>?

        fun changeSkuChecked(memberId: Int, skuIds: List<Int>, skuCheckedList: List<Int>): Observable<HttpResult<Any>>?

        fun deleteSku(memberId: Int, skuIds: List<Int>): Observable<HttpResult<Any>>?
    }

}
