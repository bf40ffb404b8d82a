/*
 * Connects the evaluation screen to its model. Each request reads its inputs from the View at call
 * time, sends them through the model, and passes the result to a View callback through httpResult.
 * Both requests return early, sending nothing, when the View is already detached.
 */
package com.torlemex.shoes.ui.evaluate.mvp

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

class ShoesMoveEvaluatePresenter :
    BasePresenter<ShoesMoveEvaluateContract.View, ShoesMoveEvaluateModel>(),
    ShoesMoveEvaluateContract.Presenter {
    override fun createModel(): ShoesMoveEvaluateModel = ShoesMoveEvaluateModel()

    override fun httpGetFactoryEvaluateStatistics() {
        // The statistics request has no -1 check, so it is sent for any factoryId.
        if (mView == null) return
        mModel?.getFactoryEvaluateStatistics(mView?.factoryId ?: return)
            ?.httpResult(mView, mModel) {
                // Each count that is missing from the response data becomes 0, so the View always
                // receives five integers.
                mView?.onGetFactoryEvaluateStatisticsSuccess(
                    it.data?.total ?: 0,
                    it.data?.hasPicNum ?: 0,
                    it.data?.goodNum ?: 0,
                    it.data?.middleNum ?: 0,
                    it.data?.badNum ?: 0
                )
            }
    }

    override fun httpGetShoesMoveEvaluate(pageSize: Int) {
        // A factoryId of -1 means no factory is set, and then no list request is made.
        if (mView == null
            || mView?.factoryId == -1
        ) return
        // Each "?: return" aborts the request if the View goes null partway through reading the
        // arguments.
        mModel?.getShoesMoveEvaluate(
            mView?.factoryId ?: return,
            mView?.projectId ?: return,
            mView?.hasPic ?: return,
            mView?.score ?: return,
            pageSize, mView?.pn ?: return
        )?.httpResult(mView, mModel) {
            // A missing total is passed as -1 so the View can tell it apart from a real count of
            // 0.
            mView?.onGetShoesMoveEvaluateSuccess(it.data, it.total ?: -1)
        }
    }
}
