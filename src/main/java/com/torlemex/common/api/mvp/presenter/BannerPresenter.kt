/*
 * Loads banner lists through BannerModel, either for a code the view supplies or the fixed home
 * list, and returns each list to the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.BannerContract
import com.torlemex.common.api.mvp.model.BannerModel

/**
 * <pre>
 * desc   : Banner图相关
 * </pre>
 */
class BannerPresenter: BasePresenter<BannerContract.View, BannerModel>(), BannerContract.Presenter{

    override fun createModel(): BannerModel {
        return BannerModel()
    }

    override fun httpGetBannerList() {
        // The code comes from the attached view, so with no view no request is made, and the
        // callback reads mView again when the result arrives.
        mView?.let { view ->
            mModel?.getBannerList(view.getBannerCode())?.httpResult(mView, mModel, false) {
                mView?.getBannerListSuccess(it.data)
            }
        }
    }

    override fun httpGetHomeBannerList() {
        mModel?.getHomeBannerList()?.httpResult(mView, mModel, false){
            mView?.getHomeBannerListSuccess(it.data)
        }
    }

}
