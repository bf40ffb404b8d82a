/*
 * Loads a technician's review statistics and a paged, filtered list of reviews through the model,
 * and hands each result to the view. Both requests run inside mView?.run, so neither is sent while
 * no view is attached.
 */
package com.torlemex.user.ui.technician.mvp.presenter

import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter
import com.torlemex.user.ui.technician.mvp.contract.TechEvaluateListContract
import com.torlemex.user.ui.technician.mvp.model.TechEvaluateListModel

class TechEvaluateListPresenter : BasePresenter<TechEvaluateListContract.View, TechEvaluateListModel>(),
    TechEvaluateListContract.Presenter {
    override fun createModel(): TechEvaluateListModel {
        return TechEvaluateListModel()
    }

    override fun httpGetEvaluateStatistical() {
        mView?.run {
            mModel?.getEvaluateStatistical(getTechId())?.httpResult(mView, mModel) {
                // Each missing count falls back to 0, so the view gets five plain ints; a null
                // data object yields (0, 0, 0, 0, 0).
                val total = it.data?.total ?: 0
                val hasPicNum = it.data?.hasPicNum ?: 0
                val goodNum = it.data?.goodNum ?: 0
                val middleNum = it.data?.middleNum ?: 0
                val badNum = it.data?.badNum ?: 0
                mView?.onGetEvaluateStatisticalSuccess(total, hasPicNum, goodNum, middleNum, badNum)
            }
        }
    }

    override fun httpGetTechEvaluateList(pageSize: Int) {
        mView?.run {
            // An id of -1 means no technician, so the list request is skipped and the view gets no
            // callback.
            if (getTechId() != -1)
                mModel?.getTechEvaluateList(getTechId(), serviceProjectId, hasPic, score, pageSize, pn)?.httpResult(mView, mModel) {
                    // A missing total is passed as -1 so it can be told apart from a real count of
                    // zero; null items are removed.
                    mView?.onGetTechEvaluateListSuccess(it.data?.filterNotNull(), it.total ?: -1)
                }
        }
    }
}
