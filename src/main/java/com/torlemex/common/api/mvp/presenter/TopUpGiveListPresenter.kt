/*
 * Fetches the top-up gift list from TopUpGiveListModel and passes result.data to the view; it
 * needs no member id or view input.
 */
package com.torlemex.common.api.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.common.api.mvp.contract.TopUpGiveListContract
import com.torlemex.common.api.mvp.model.TopUpGiveListModel

/**
 * 描述：充值赠送列表
 */
class TopUpGiveListPresenter :
    BasePresenter<TopUpGiveListContract.View, TopUpGiveListModel>(),
    TopUpGiveListContract.Presenter {

    override fun createModel(): TopUpGiveListModel {
        return TopUpGiveListModel()
    }

    override fun httpGetTopUpGiveList() {
        mModel
            ?.getTopUpGiveList()
            ?.httpResult(mView, mModel) { result ->
                mView?.onGetTopUpGiveListSuccess(result.data)
            }
    }
}
