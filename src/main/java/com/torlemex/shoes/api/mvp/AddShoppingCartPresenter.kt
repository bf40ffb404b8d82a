/*
 * Adds a SKU to the cart for the logged-in member. It checks the member and SKU, asks the model
 * for the request observable and hands it to httpResult with the view and model. It calls
 * onAddShoppingCartSuccess from the supplied callback.
 */
package com.torlemex.shoes.api.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class AddShoppingCartPresenter:
    BasePresenter<AddShoppingCartContract.View, AddShoppingCartModel>(),
    AddShoppingCartContract.Presenter {

    override fun createModel() = AddShoppingCartModel()

    /**
     * This is read again from LoginResultHelp on every access. A value of -1 means no user is
     * logged in, and the request is then skipped.
     */
    private val memberId: Int
        get() {
            return LoginResultHelp.getUser()?.memberId ?: -1
        }

    override fun httpAddShoppingCart(skuId: Int, quantity: Int) {
        if(memberId == -1){
            return
        }
        if(skuId == -1){
            return
        }
        mModel?.let {
            it.addShoppingCart(
                memberId,
                skuId,
                quantity
            )?.let { observable ->
                observable.httpResult(mView, mModel) {
                    mView?.onAddShoppingCartSuccess()
                }

            }
        }
    }
}
