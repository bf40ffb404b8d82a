/*
 * Drives the cart screen's requests. Each action checks for a logged-in member, gets an observable
 * from the model and hands it to httpResult with the view and model. The success block then calls
 * the matching view callback. Without a member or a model, nothing is sent.
 */
package com.torlemex.shoes.ui.shopping.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoppingCartPresenter : BasePresenter<ShoppingCartContract.View, ShoppingCartModel>(),
    ShoppingCartContract.Presenter {


    override fun createModel(): ShoppingCartModel {
        return ShoppingCartModel()
    }

    override fun httpGetShoppingCart() {
        if (memberId == -1) {
            return
        }
        // The cart load also needs an attached view, because the page argument comes from it.
        mView?.let{
            mModel?.getShoppingCart(memberId, it.pn)?.let {
                it.httpResult(mView, mModel){
                    mView?.onGetShoppingCartSuccess(it.data,it.total ?: 0)
                }
            }
        }


    }

    override fun httpSkuChangeQuantity(skuId: Int, quantity: Int) {
        if (memberId == -1) {
            return
        }
        mModel?.skuChangeQuantity(memberId, skuId, quantity)?.let {
            // Only the quantity and checked updates pass false as httpResult's third argument.
            it.httpResult(mView, mModel,false){
                mView?.onSkuChangeQuantitySuccess()
            }
        }
    }

    override fun httpSkuChangeChecked(skuIds: List<Int>, skuCheckedList: List<Int>) {
        if (memberId == -1) {
            return
        }
        mModel?.changeSkuChecked(memberId, skuIds, skuCheckedList)?.let {
            it.httpResult(mView, mModel,false){
                mView?.onSkuChangeCheckedSuccess()
            }
        }
    }

    override fun httpDeleteSku(skuIds: List<Int>) {
        if (memberId == -1) {
            return
        }
        mModel?.deleteSku(memberId, skuIds)?.let {
            it.httpResult(mView, mModel){
                // The view gets back the ids it asked to delete, not a list from the response.
                mView?.onDeleteSkuSuccess(skuIds)
            }
        }
    }

    // -1 when no user is logged in
    private val memberId:Int
        get() = LoginResultHelp.user?.memberId ?: -1

}
