/*
 * Asks for the price of a SKU for the logged-in member and passes it to the view, sending 0 when
 * the response has no data; if no user is logged in, it returns without making a request.
 */
package com.torlemex.user.ui.order.mvp.presenter

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.order.mvp.contract.SkuPriceContract
import com.torlemex.user.ui.order.mvp.model.SkuPriceModel

class SkuPricePresenter : BasePresenter<SkuPriceContract.View, SkuPriceModel>(), SkuPriceContract.Presenter {
    override fun createModel(): SkuPriceModel = SkuPriceModel()

    override fun httpGetSkuPrice() {
        if (getMemberId() == -1) return
        mView?.apply {
            mModel?.getSkuPrice(getMemberId(), getSkuId(), getDistrictIdId())?.run {
                httpResult(mView, mModel) {
                    mView?.onGetSkuPriceSuccess(it.data ?: 0)
                }
            }
        }
    }

    /**
     * -1 means no logged-in user, and httpGetSkuPrice checks for it before building a request.
     */
    private fun getMemberId(): Int = LoginResultHelp.getUser()?.memberId ?: -1
}
