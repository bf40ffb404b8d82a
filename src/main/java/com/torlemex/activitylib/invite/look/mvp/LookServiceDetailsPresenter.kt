/*
 * Fetches a page of service details for the current member and prepares it for a grouped list. A
 * request is made only when a member id exists, a view is attached and the time range passes
 * checkTimeQualified. The success block reports the bean and its total first. It then flattens
 * each day into a header row followed by that day's detail rows.
 */
package com.torlemex.activitylib.invite.look.mvp

import com.torlemex.activitylib.api.LookServiceDetailsBean
import com.torlemex.baselib.api.LoginResultHelp
import com.torlemex.baselib.ext.httpResult
import com.torlemex.baselib.mvp.BasePresenter

/**
 * 查看服务详情处理类。
 *
 */
class LookServiceDetailsPresenter : BasePresenter<LookServiceDetailsContract.View, LookServiceDetailsModel>(),
    LookServiceDetailsContract.Presenter{

    override fun createModel(): LookServiceDetailsModel {
        return LookServiceDetailsModel()
    }

    override fun httpGetLookServiceDetails() {
        val memberId = getMemberId()
        // getMemberId gives -1 when there is no user or memberId; the request is then dropped
        // silently.
        if (memberId == -1) return
        val view = mView ?: return
        if (!checkTimeQualified(view.getStartTime(), view.getEndTime())) return

        // The time getters are read a second time here; the model receives these values, not the
        // ones checked above.
        val observable = mModel?.getLookServiceDetails(memberId, view.getStartTime(), view.getEndTime(), view.getPn())
        observable?.httpResult(mView, mModel){
            // A null total is reported as 0.
            mView?.onGetLookServiceDetailsSuccess(it, it.total ?: 0)
            formatLookServiceDetailsDataList(it.data)
        }
    }

    override fun checkTimeQualified(startTime: Long, endTime: Long): Boolean {
        var isQualified = true
        // With no view, this returns false without any error message. Example: 8000 and 2000 fails
        // and shows the error; -1 and 2000 passes.
        mView ?: return false
        // The range is compared only when both a start and an end are set; a one-sided range
        // passes.
        if (startTime != -1L && endTime != -1L){
            isQualified = startTime <= endTime
            if (!isQualified){ mView?.showError("结束时间不能大于开始时间") }
        }
        return isQualified
    }

    private fun getMemberId(): Int{
        return LoginResultHelp.getUser()?.memberId ?: -1
    }

    private fun formatLookServiceDetailsDataList(list: List<LookServiceDetailsBean.DataBean>?){
        val formatList = mutableListOf<LookServiceDetailsBean.InviteDetailsList>()

        // One day with two details, the first missing passivenessMemberPhone, becomes three rows
        // with types 163, 161, 162. A day with a null inviteDetailsList becomes only its header. A
        // null list sends an empty list, not null.
        list?.forEach {
            val timeStamp = it.day
            // 163：按日期分组的标题项
            formatList.add(
                LookServiceDetailsBean.InviteDetailsList(
                    null, 0L, 0, null, null, 0,
                    163,
                    timeStamp
                )
            )

            val inviteList = it.inviteDetailsList ?: return@forEach
            inviteList.forEach { detail ->
                // 无被邀请人手机号时为 161，否则为 162
                detail.itemType = if (detail.passivenessMemberPhone == null) 161
                else 162

                formatList.add(detail)
            }
        }

        mView?.onGetLookServiceDetailsListSuccess(formatList)
    }
}
