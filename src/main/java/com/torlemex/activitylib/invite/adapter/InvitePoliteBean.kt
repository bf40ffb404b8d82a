/*
 * A row model for a multi-type list. itemType selects the row's view type through MultiItemEntity.
 * Each row carries whichever optional payloads it needs, and the others default to null.
 */
package com.torlemex.activitylib.invite.adapter

import androidx.annotation.DimenRes

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torlemex.activitylib.api.InvitePolitePrizeBean
import com.torlemex.activitylib.api.InvitePoliteRulesBean
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.activitylib.api.InvitePoliteWelfareBean
import com.torlemex.activitylib.api.InvitePoliteWelfareRebateRatioBean

data class InvitePoliteBean(
    override val itemType: Int,
    val splitBean: SplitBean? = null,
    val rulesBean: InvitePoliteRulesBean? = null,
    val prizeBean: InvitePolitePrizeBean? = null,
    val serviceBean: InvitePoliteServiceBean? = null,
    val serviceFreeBean: MutableList<InvitePoliteServiceBean.FreeResponse>? = null,
    val welfareBean: InvitePoliteWelfareBean? = null,
    val welfareRebateRatio: MutableList<InvitePoliteWelfareRebateRatioBean>? = null
) : MultiItemEntity {

    data class SplitBean(
        @DimenRes
        val itemHeight: Int,
        val color: Int
    )



}
