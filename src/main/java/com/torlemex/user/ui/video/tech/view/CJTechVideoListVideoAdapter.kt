/*
 * Binds a list of video items built on BaseVideoListAdapter and turns six per-item buttons into
 * calls on an OnItemBtnClick callback that the host registers through setItemBtnClick. Each bind
 * inflates nothing new and fills the holder from the item at that position. It then installs fresh
 * listeners that drop rapid repeat taps via FastClickUtil. Each listener reports the holder's
 * layout position at click time. Without a registered callback, taps are ignored.
 */
package com.torlemex.user.ui.video.tech.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.common.video.videolist.BaseVideoListAdapter
import com.torlemex.user.R
import com.torlemex.user.ui.video.bean.TechVideoListBean

class CJTechVideoListVideoAdapter constructor(context: Context?): BaseVideoListAdapter<CJTechVideoListVideoViewHolder, TechVideoListBean>(context) {
    companion object {
        val TAG: String = CJTechVideoListVideoAdapter::class.java.simpleName
    }

    /**
     * Null until setItemBtnClick is called, and it may be reset to null. The safe-call in each
     * listener then drops the tap.
     */
    private var mItemBtnClick: OnItemBtnClick? = null

    /**
     * An out-of-range index, or any other failure reading the list, yields null instead of
     * throwing, and setValue receives that null.
     */
    private fun getItemData(position: Int): TechVideoListBean? {
        return try {
            list[position]
        } catch (e: Exception) {
            return null
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CJTechVideoListVideoViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.list_item_cj_tech_video, viewGroup, false)
        return CJTechVideoListVideoViewHolder(view)
    }

    override fun onBindViewHolder(holderVideo: CJTechVideoListVideoViewHolder, position: Int) {
        // The base adapter's own binding runs before this item's data and listeners are applied.
        super.onBindViewHolder(holderVideo, position)
        holderVideo.setValue(getItemData(position))

        // The position is read when the tap happens, not captured at bind time, so it stays
        // correct if items shift after binding.
        holderVideo.setClickHeadViewListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mItemBtnClick?.onHeadViewClick(holderVideo.layoutPosition)
        })

        holderVideo.setClickFollowListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mItemBtnClick?.onFollowClick(holderVideo.layoutPosition)
        })

        holderVideo.setClickMakeAnAppointmentListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mItemBtnClick?.onMakeAnAppointmentClick(holderVideo.layoutPosition)
        })

        holderVideo.setClickCommentListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mItemBtnClick?.onShowCommentDialog(holderVideo.layoutPosition)
        })

        holderVideo.setClickShareListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mItemBtnClick?.onShareClick(holderVideo.layoutPosition)
        })

        holderVideo.setClickLikeHeartListener(View.OnClickListener {
            if (FastClickUtil.isFastClick()) return@OnClickListener
            mItemBtnClick?.onLikeClick(holderVideo.layoutPosition)
        })
    }

    fun setItemBtnClick(mItemBtnClick: OnItemBtnClick?) {
        this.mItemBtnClick = mItemBtnClick
    }

    /**
     * Every method receives the holder's layout position, which the implementer maps back to its
     * own data.
     */
    interface OnItemBtnClick {
        fun onHeadViewClick(position: Int)
        fun onFollowClick(position: Int)
        fun onMakeAnAppointmentClick(position: Int)
        fun onShowCommentDialog(position: Int)
        fun onShareClick(position: Int)
        fun onLikeClick(position: Int)
    }
}
