/*
 * Adapts CJVideoListBean items held in BaseVideoListAdapter's list to CJVideoListVideoViewHolder
 * rows inflated from list_item_cj_video_list. A full bind runs the base bind, fills the row
 * through setValue, then wires six buttons to the one OnItemBtnClick set through setItemBtnClick.
 * Each wired button drops taps that FastClickUtil flags as too quick and reports the holder's
 * position at tap time. A bind with payloads runs the base partial bind and passes only the item's
 * isVideoPlay flag to the holder.
 */
package com.torlemex.user.ui.video.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.aliyun.svideo.common.utils.FastClickUtil
import com.blankj.utilcode.util.LogUtils
import com.torlemex.common.video.videolist.BaseHolder
import com.torlemex.common.video.videolist.BaseVideoListAdapter
import com.torlemex.user.R
import com.torlemex.user.api.CJVideoListBean

class CJVideoListVideoAdapter constructor(context: Context?) : BaseVideoListAdapter<CJVideoListVideoViewHolder, CJVideoListBean>(context){

    companion object {
        /**
         * Shared log tag derived from the class name.
         */
        val TAG: String = CJVideoListVideoAdapter::class.java.simpleName
    }

    /**
     * Single receiver for all row button taps; while it is null, taps are swallowed after the
     * fast-click check.
     */
    private var mItemBtnClick: OnItemBtnClick? = null

    /**
     * Any exception from list access, such as an out-of-range position, becomes null, and the
     * holder then renders its empty defaults instead of crashing.
     */
    private fun getItemData(position: Int): CJVideoListBean? {
        return try {
            list[position]
        } catch (ignore: Exception) {
            null
        }
    }

    /**
     * Inflates with the parent for layout params but attachToRoot false, as RecyclerView attaches
     * the row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CJVideoListVideoViewHolder {
        val view: View = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.list_item_cj_video_list, viewGroup, false)
        return CJVideoListVideoViewHolder(view)
    }

    /**
     * The base bind runs first, then the row content, then the listeners; new listener objects are
     * created on every bind and replace the old ones.
     */
    override fun onBindViewHolder(holderVideo: CJVideoListVideoViewHolder, position: Int) {
        super.onBindViewHolder(holderVideo, position)
        holderVideo.setValue(getItemData(position))
        //點頭像
        holderVideo.setClickHeadViewListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                // layoutPosition is read at tap time, not captured at bind time, so the callback
                // gets the row's current index even after items move.
                mItemBtnClick?.onHeadViewClick(holderVideo.layoutPosition)
            }
        })
        //點關注
        holderVideo.setClickFollowListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onFollowClick(holderVideo.layoutPosition)
            }
        })
        //點約
        holderVideo.setClickMakeAnAppointmentListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onMakeAnAppointmentClick(holderVideo.layoutPosition)
            }
        })
        //點留言
        holderVideo.setClickCommentListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onShowCommentDialog(holderVideo.layoutPosition)
            }
        })
        //點分享
        holderVideo.setClickShareListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onShareClick(holderVideo.layoutPosition)
            }
        })
        //點喜歡
        holderVideo.setClickLikeHeartListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                if (FastClickUtil.isFastClick()) {
                    return
                }
                mItemBtnClick?.onLikeClick(holderVideo.layoutPosition)
            }
        })
    }

    /**
     * 局部刷新时只更新列表视频播放状态
     */
    override fun onBindViewHolder(holder: CJVideoListVideoViewHolder, position: Int, payloads: MutableList<Any>) {
        // Partial refresh path: only the play state is pushed, leaving texts, images and listeners
        // as set by the last full bind.
        super.onBindViewHolder(holder, position, payloads)
        //更新列表视频是否播放
        val isVideoPlay = getItemData(position)?.isVideoPlay
        holder.updateListVideoPlayState(isVideoPlay)
        LogUtils.e("播放状态更新了！isVideoPlay =$isVideoPlay")
    }

    /**
     * 设置按钮点击监听器
     */
    fun setItemBtnClick(mItemBtnClick: OnItemBtnClick?) {
        // Replaces any earlier receiver; rows bound before this call still reach the new one,
        // since their listeners read the field when tapped.
        this.mItemBtnClick = mItemBtnClick
    }

    /**
     * Every callback receives the adapter position of the tapped row.
     */
    interface OnItemBtnClick {
        /**
         * 点击喜欢/取消喜欢
         */
        fun onLikeClick(position: Int)

        /**
         * 点击评论
         */
        fun onShowCommentDialog(position: Int)

        /**
         * 点击分享
         */
        fun onShareClick(position: Int)

        /**
         * 点击头像
         */
        fun onHeadViewClick(position: Int)

        /**
         * 点击关注
         */
        fun onFollowClick(position: Int)

        /**
         * 点击预约
         */
        fun onMakeAnAppointmentClick(position: Int)
    }

}
