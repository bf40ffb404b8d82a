/*
 * Loads one page of welfare details for the current member and flattens it for a two-level
 * adapter. httpGetLookWelfareDetails checks the member id, the view and the time range before
 * calling the model. On success, it reports the bean and its total first, then builds a list of
 * LookWelfareDetailsAdapter.Bean rows.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.LookWelfareDetailsBean
import com.torlemex.activitylib.invite.look.adapter.LookWelfareDetailsAdapter
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * 查看福利详情处理类。
 *
 */
class LookWelfareDetailsPresenter : BasePresenter<LookWelfareDetailsContract.View, LookWelfareDetailsModel>(),
    LookWelfareDetailsContract.Presenter{

    override fun createModel(): LookWelfareDetailsModel {
        return LookWelfareDetailsModel()
    }

    override fun httpGetLookWelfareDetails() {
        val memberId = getMemberId()
        // -1 means getUser returned null or lacked a memberId, so no request is made.
        if (memberId == -1) return
        val view = mView ?: return
        if (!checkTimeQualified(view.getStartTime(), view.getEndTime())) return

        // The catalog and time values are read from the view again here rather than reused from
        // the check.
        val observable = mModel?.getLookWelfareDetails(memberId,
            view.getCatalogFirstId(), view.getStartTime(), view.getEndTime(), view.getPn())
        observable?.httpResult(mView, mModel){
            // A null total is reported as 0.
            mView?.onGetLookWelfareDetailsSuccess(it, it.total ?: 0)
            formatLookWelfareDetailsDataList(it.data)
        }
    }

    override fun checkTimeQualified(startTime: Long, endTime: Long): Boolean {
        var isQualified = true
        // Returns false without an error if no view is attached. Example: 9000 and 1000 fails with
        // the error shown; 1000 and 9000 passes.
        mView ?: return false
        // The range is compared only when both ends are set; an unset end (-1) passes.
        if (startTime != -1L && endTime != -1L){
            isQualified = startTime <= endTime
            if (!isQualified){ mView?.showError("结束时间不能大于开始时间") }
        }
        return isQualified
    }
    private fun getMemberId(): Int{
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    private fun formatLookWelfareDetailsDataList(list: List<LookWelfareDetailsBean.DataBean>?){
        val formatList = mutableListOf<LookWelfareDetailsAdapter.Bean>()

        list?.forEach {
            // 162：分组标题项，161：分组下的明细项
            val moduleBean = LookWelfareDetailsAdapter.Bean(it, null, 162)
            formatList.add(moduleBean)

            // Group X with two details and group Y with a null list produce the types 162, 161,
            // 161, 162. A null data list sends an empty list.
            val over = it.cashBoomActivityDetailPageResponseList
            over ?: return@forEach
            over.forEach { detail ->
                val childBean = LookWelfareDetailsAdapter.Bean(null, detail, 161)
                formatList.add(childBean)
            }
        }

        mView?.onGetLookWelfareDetailsListSuccess(formatList)
    }
}
