/*
 * A grid adapter whose cells show a red envelope background image. It can also pick out one cell's
 * envelope view and pulse it with a scale animation. getRedEnvelopeView must run first, because it
 * stores the view that startAnimation and stopAnimation act on. Until then, both do nothing.
 */
package com.torlemex.activitylib.invite.adapter

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.torlemex.activitylib.R
import com.torlemex.baselib.ext.loaderIcon

internal class InvitePolitePrizeRedEnvelopeAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.grid_item_invite_polite_type_prize_red_envelope) {
    /**
     * Attached when startAnimation runs, so set it before that call to get start, repeat and end
     * callbacks.
     */
    var animationListener: Animation.AnimationListener? = null
    private var redEnvelopeView: View?=null
    fun getRedEnvelopeView(rv: RecyclerView?, position: Int): View? {
        // If that position has no laid-out holder, this returns null and keeps any previously
        // stored view.
        val viewHolder = rv?.findViewHolderForAdapterPosition(position)
        if (viewHolder is BaseViewHolder){
            redEnvelopeView=viewHolder.getViewOrNull(R.id.iv_grid_item_invite_polite_type_prize_red_envelope)
            return redEnvelopeView
        }
        return null
    }
    fun startAnimation() {
        LogUtils.e("startAnimation")
        val animationSet = AnimationSet(true)
        // Scales from 1 to 1.2 around the view's centre. With 5 repeats in REVERSE mode, it runs 6
        // passes of 200 ms, about 1.2 s, and ends at normal size.
        val scaleAnimation = ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.setDuration(200)
        scaleAnimation.repeatCount = 5
        scaleAnimation.repeatMode = Animation.REVERSE
        animationSet.addAnimation(scaleAnimation)
        scaleAnimation.setAnimationListener(animationListener)
        redEnvelopeView?.startAnimation(animationSet)
    }

    fun stopAnimation() {
        LogUtils.e("stopAnimation")
        // Cancels the pulse on whichever view the last successful getRedEnvelopeView stored.
        redEnvelopeView?.clearAnimation()
    }

    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.getViewOrNull<AppCompatImageView>(R.id.iv_grid_item_invite_polite_type_prize_red_envelope_bg)?.loaderIcon(icon =  holder.itemView,R.string.iv_grid_item_invite_polite_type_prize_red_envelope_bg)
    }
}
