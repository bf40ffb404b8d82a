/*
 * Declares the add-to-cart MVP contract. The model sends member, SKU and quantity and returns a
 * nullable observable. The presenter takes only SKU and quantity, and the view gets a no-argument
 * success callback.
 */
package com.torlemex.shoes.api.mvp

import androidx.annotation.IntRange
import com.torlemex.baselib.mvp.BaseContract
import com.torlemex.baselib.mvp.HttpResult
import io.reactivex.rxjava3.core.Observable

interface AddShoppingCartContract {

    interface Model: BaseContract.Model {
        fun addShoppingCart(
            memberId: Int,
            skuId: Int,
            quantity: Int,
        ): Observable<HttpResult<Any>>?
    }

    interface View: BaseContract.View {
        fun onAddShoppingCartSuccess()
    }

    interface Presenter: BaseContract.Presenter<View> {
        /**
         * The skuId default of -1 is the value that AddShoppingCartPresenter refuses to send.
         */
        fun httpAddShoppingCart(
            skuId: Int = -1,
            @IntRange(from = 1) quantity: Int = 1,
        )
    }

}
