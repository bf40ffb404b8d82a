/*
 * Loads after-sale details for the logged-in member. It stops when no member id is found.
 * Otherwise it passes the view's reverseNo to the model and delivers the response's data, which
 * may be null, to the view.
 */
package com.torlemex.shoes.ui.sales.mvp

import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * 售后详情
 *
 */
class ShoesAfterSaleDetailsPresenter :
    BasePresenter<ShoesAfterSaleDetailsContract.View, ShoesAfterSaleDetailsModel>(),
    ShoesAfterSaleDetailsContract.Presenter {

    override fun createModel(): ShoesAfterSaleDetailsModel {
        return ShoesAfterSaleDetailsModel()
    }

    private fun getMemberId(): Int {
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    override fun httpGetShoesAfterSaleDetails(isShowLoading: Boolean) {
        if (getMemberId() == -1) {
            return
        }
        mView?.let { view ->
            mModel?.let {
                // isShowLoading is passed to httpResult together with the view and the model.
                it.getShoesAfterSaleDetails(getMemberId(), view.reverseNo)?.httpResult(
                    mView,
                    mModel,
                    isShowLoading,
                    {
                        // Here `it` is the lambda's own response parameter, not the model from the
                        // outer let, so it.data is the details bean.
                        mView?.onGetShoesAfterSaleDetailsSuccess(it.data)
                    }
                )
            }
        }
    }

}
