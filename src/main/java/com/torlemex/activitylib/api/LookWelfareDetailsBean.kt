/*
 * Holds a paged HTTP result for welfare rebates: a nullable SummaryBean of totals, plus pages of
 * DataBean that each carry one day's totals and an optional list of ChildListBean records.
 */
package com.torlemex.activitylib.api

import com.torlemex.baselib.mvp.HttpPageResult

data class LookWelfareDetailsBean(
    val summary: SummaryBean?
) : HttpPageResult<LookWelfareDetailsBean.DataBean>() {

    data class DataBean(
        val accumulativeRebateFee: Int,
        val cashBoomActivityDetailPageResponseList: List<ChildListBean>? = null,
        val createDay: Int,
        val createTime: Long?,
        val friendConsumeFee: Int,
        val quantity: Int
    )

    data class SummaryBean(
        val accumulativeRebateFee: Int,
        val friendConsumeFee: Int,
        val accountFrozenFee: Int
    )

    data class ChildListBean(
        val amount: Int,
        val catalogFirstName: String,
        val createTime: Long?,
        val remark: String,
        val state: Int,
        val type: Int
    )
}
