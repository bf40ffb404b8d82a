/*
 * Binds invite-reward detail rows in a load-more list that uses three layouts: a date header, a
 * share-invite record and a secondary-binding record. At construction the adapter registers one
 * layout per item type. For each row the library calls convert, which looks at the item's itemType
 * and calls one setter to fill that layout's text views from the same InviteDetailsList bean. Null
 * text fields show as empty strings, and the binding time comes from createTime through TimeUtils.
 */
package com.torlemex.activitylib.invite.look.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.LookPrizeDetailsBean.InviteDetailsList
import com.torlemex.baselib.utils.TimeUtils
import com.torlemex.common.utils.PhoneUtil

/**
 * @description 查看奖励详情的适配器
 */
class LookPrizeDetailsAdapter : BaseMultiItemQuickAdapter<InviteDetailsList, BaseViewHolder>(), LoadMoreModule {

    /**
     * Item type codes are public so the code that builds the list can tag each InviteDetailsList
     * with its layout; they must match the values registered in init and checked in convert.
     */
    companion object {
        private const val date_format = "yyyy-MM-dd HH:mm"
        const val item_type_date = 163
        const val item_type_share_invite = 161
        const val item_type_secondary_binding = 162
    }

    /**
     * Each type has to be registered here before rows are bound, because the base adapter picks
     * the inflated layout from this itemType-to-layout mapping.
     */
    init {
        addItemType(item_type_date, R.layout.list_item_look_prize_details_type_date)
        addItemType(item_type_share_invite, R.layout.list_item_look_prize_details_type_share_invite)
        addItemType(item_type_secondary_binding, R.layout.list_item_look_prize_details_type_secondary_binding)
    }

    /**
     * A row whose itemType is none of the three constants matches no branch, so none of its views
     * get written.
     */
    override fun convert(holder: BaseViewHolder, item: InviteDetailsList) {
        when (item.itemType) {
            item_type_share_invite -> setShareInvite(holder, item)
            item_type_secondary_binding -> setSecondaryBinding(holder, item)
            item_type_date -> setDate(holder, item)
        }
    }

    private fun setDate(holder: BaseViewHolder, item: InviteDetailsList) {
        holder.setText(R.id.tv_list_item_look_prize_details_type_date, item.day ?: "")
    }

    /**
     * Any state other than 1, null included, falls to the else branch and leaves the status view
     * empty.
     */
    private fun setShareInvite(holder: BaseViewHolder, item: InviteDetailsList) {
        // 绑定状态为 1 时显示绑定成功
        val status = when (item.state) {
            1 -> "绑定成功"
            else -> ""
        }

        // createTime is multiplied by 1000 before formatting, so a stored 60 is passed as 60000
        // and shown with the yyyy-MM-dd HH:mm pattern.
        holder
            .setText(R.id.tv_list_item_look_prize_details_type_share_invite_title, item.concern ?: "")
            .setText(R.id.tv_list_item_look_prize_details_type_share_invite_status, status)
            .setText(
                R.id.tv_list_item_look_prize_details_type_share_invite_friend_phone,
                PhoneUtil.phoneHideString(item.inviterPhone ?: "")
            )
            .setText(
                R.id.tv_list_item_look_prize_details_type_share_invite_binding_time, TimeUtils.getDateTimerToString(
                    item.createTime * 1000,
                    date_format,
                )
            )
    }

    /**
     * Works like setShareInvite but also fills the invitee view from passivenessMemberPhone, so
     * the row shows both the inviter phone and the bound member phone, each passed through
     * PhoneUtil.phoneHideString with an empty string when null.
     */
    private fun setSecondaryBinding(holder: BaseViewHolder, item: InviteDetailsList) {
        // 绑定状态为 1 时显示绑定成功
        val status = when (item.state) {
            1 -> "绑定成功"
            else -> ""
        }
        holder
            .setText(R.id.tv_list_item_look_prize_details_type_secondary_binding_title, item.concern ?: "")
            .setText(R.id.tv_list_item_look_prize_details_type_secondary_binding_status, status)
            .setText(
                R.id.tv_list_item_look_prize_details_type_secondary_binding_friend_phone,
                PhoneUtil.phoneHideString(item.inviterPhone ?: "")
            )
            .setText(
                R.id.tv_list_item_look_prize_details_type_secondary_binding_invitees,
                PhoneUtil.phoneHideString(item.passivenessMemberPhone ?: "")
            )
            .setText(
                R.id.tv_list_item_look_prize_details_type_secondary_binding_binding_time, TimeUtils.getDateTimerToString(
                    item.createTime * 1000,
                    date_format,
                )
            )
    }
}
