/*
 * Binds one reward tier row per item: a timeline dot, connector lines trimmed at the list ends, an
 * "invite N" title with the tier name, and a claim button. A null reachTime or receiveTime is read
 * as -1, meaning not reached or not received. convert fills the shared row views and wires a click
 * on the button, then calls setBtnValue, which runs last and replaces that listener. Only a tier
 * that is reached but not yet received keeps a click that reaches the adapter's item-child
 * listener.
 */
package com.torlemex.activitylib.invite.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.activitylib.api.InvitePoliteServiceBean
import com.torlemex.baselib.ext.fastSetTextColor

internal class ServiceChildRewardDescriptionAdapter : BaseQuickAdapter<InvitePoliteServiceBean.FreeResponse, BaseViewHolder>(R.layout.list_item_invite_polite_child_reward_description) {
    override fun convert(holder: BaseViewHolder, item: InvitePoliteServiceBean.FreeResponse) {
        val reachTime = item.reachTime ?: -1L
        val receiveTime = item.receiveTime ?: -1L
        // The first dot resource is used only when both timestamps are missing; a reached tier or
        // a received tier selects the second one.
        val dotIcon = if (reachTime == -1L && receiveTime == -1L)
            R.mipmap.iv_dot_diffuse_cccccc
        else
            R.mipmap.iv_dot_diffuse_f66146

        // The top line is hidden on the first row and the bottom line on the last. With a single
        // item both are hidden, because 0 is both the first index and size - 1.
        holder.setVisible(R.id.v_list_item_invite_polite_child_reward_description_top_line, holder.layoutPosition != 0)
            .setVisible(R.id.v_list_item_invite_polite_child_reward_description_bottom_line, holder.layoutPosition != data.size - 1)
            .setImageResource(R.id.iv_list_item_invite_polite_child_reward_description_dot, dotIcon)
            .setText(R.id.tv_list_item_invite_polite_child_reward_description_title, "邀请${item.inviteNum}人")
            .setText(R.id.tv_list_item_invite_polite_child_reward_description_des, item.name)
            .getViewOrNull<View>(R.id.btn_list_item_invite_polite_child_reward_description)?.setOnClickListener {
                this.getOnItemChildClickListener()?.onItemChildClick(this, it, holder.layoutPosition)
            }
        // This must run after the chain above, because it replaces the button listener set there.
        setBtnValue(holder.getViewOrNull(R.id.btn_list_item_invite_polite_child_reward_description), item, holder.layoutPosition)
    }

    private fun setBtnValue(btn: AppCompatTextView?, item: InvitePoliteServiceBean.FreeResponse, position: Int) {
        val reachTime = item.reachTime ?: -1L
        val receiveTime = item.receiveTime ?: -1L

        // Receiving outranks reaching. For example, reachTime -1 with receiveTime 5 shows "已领取",
        // grey text and no click.
        val btnText = if (receiveTime != -1L) {
            "已领取"
        } else if (reachTime != -1L) {
            "领取"
        } else {
            "未达成"
        }

        val textColor = if (reachTime != -1L && receiveTime == -1L) {
            android.R.color.white
        } else {
            R.color.color_text_999999
        }

        // Views are recycled, so the non-claimable branch must clear the background and listener.
        // Otherwise a row could keep the look and click of its previous tier.
        if (reachTime != -1L && receiveTime == -1L) {
            btn?.setBackgroundResource(R.drawable.bg_f14849_round_5dp)
            btn?.setOnClickListener {
                this.getOnItemChildClickListener()?.onItemChildClick(this, it, position)
            }
        } else {
            btn?.background = null
            btn?.setOnClickListener(null)
        }

        btn?.text = btnText
        btn?.fastSetTextColor(textColor)
    }
}
