/*
 * Asks GetActivityOpenModel whether the activity for a code is open, then reports the raw data, an
 * open flag and the same code back to the view.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.GetActivityOpenContract
import com.torlemex.common.api.mvp.model.GetActivityOpenModel

/**
 * 描述：活动是否开启
 */
class GetActivityOpenPresenter :
    BasePresenter<GetActivityOpenContract.View, GetActivityOpenModel>(),
    GetActivityOpenContract.Presenter {

    override fun createModel(): GetActivityOpenModel {
        return GetActivityOpenModel()
    }

    override fun httpGetActivityOpen(code: String, isShowLoading: Boolean) {
        // Open means state == 1; null data or any other state gives false, e.g. state 0 reports
        // closed.
        mModel?.getActivityOpen(code)
            ?.httpResult(mView, mModel, isShowLoading) { result ->
                mView?.onGetActivityOpenSuccess(
                    result.data,
                    result.data?.state == 1,
                    code
                )
            }
    }
}
