package com.torlemex.activitylib.api

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torlemex.baselib.mvp.HttpPageResult

/**
 * @Description :查看奖金实体
 */
data class LookPrizeDetailsBean(
    //--顶部汇总
    val summary: SummaryBean?
) : HttpPageResult<LookPrizeDetailsBean.DataBean>() {

    //--顶部汇总
    data class SummaryBean(
        val amountDirectInvite: Int,
        val amountIndirectInvite: Int,
        val amountInvite: Int
    )

    //每天邀请信息
    data class DataBean(
        val day: String,
        val inviteDetailsList: List<InviteDetailsList>?
    )

    //邀请信息
    data class InviteDetailsList(
        val concern: String? = "",
        val createTime: Long = -1,
        val id: Int = -1,
        val inviterPhone: String? = "",
        val passivenessMemberPhone: String? = "",
        val state: Int = -1,
        override var itemType: Int,
        val day: String? = "",
    ) : MultiItemEntity

}
