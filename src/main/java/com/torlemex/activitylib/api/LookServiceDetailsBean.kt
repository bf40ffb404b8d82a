/*
 * Holds a paged HTTP result for invite records: an optional summary count, plus pages of DataBean
 * that each group one day's invite entries.
 */
package com.torlemex.activitylib.api

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torlemex.baselib.mvp.HttpPageResult

data class LookServiceDetailsBean(
    val summary: SummaryBean?
) : HttpPageResult<LookServiceDetailsBean.DataBean>() {
    data class DataBean(
        val day: String,
        val inviteDetailsList: List<InviteDetailsList>?
    )

    data class InviteDetailsList(
        val concern: String? = "",
        val createTime: Long = -1,
        val id: Int = -1,
        val inviterPhone: String? = "",
        val passivenessMemberPhone: String? = "",
        val state: Int = -1,
        override var itemType: Int,
        val day: String? = ""
    ) : MultiItemEntity

    data class SummaryBean(
        val feeInviteSummary: Int
    )
}
