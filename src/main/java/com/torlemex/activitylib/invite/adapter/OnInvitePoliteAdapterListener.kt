/*
 * Callbacks through which invite list rows report taps to their host. Only the receive-award
 * callback passes the tapped free-service item.
 */
package com.torlemex.activitylib.invite.adapter

import com.torlemex.activitylib.api.InvitePoliteServiceBean

interface OnInvitePoliteAdapterListener {
    fun onClickPrizeQuestionMark()
    fun onClickPrizeLookDetails()
    fun onClickServiceQuestionMark()
    fun onClickServiceLookReward()
    fun onClickServiceReceiveAward(bean: InvitePoliteServiceBean.FreeResponse)
    fun onClickWelfareQuestionMark()
    fun onClickWelfareLookDetails()
}
