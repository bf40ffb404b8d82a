/*
 * Feeds tech video style entries into the shared video list base adapter, inflating one full item
 * layout per entry. Each bind fills the holder from the entry at that position and wires its six
 * overlay buttons. Every tap is routed through a debounce check to the single OnItemBtnClick
 * listener, which receives the holder's position at tap time.
 */
package com.torlemex.user.ui.main.fragment.video

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.aliyun.svideo.common.utils.FastClickUtil
import com.torlemex.common.video.videolist.BaseVideoListAdapter
import com.torlemex.user.R
import com.torlemex.user.ui.main.fragment.video.bean.UserHomeTechVideoStyleBean

class UserHomeTechVideoStyleVideoListAdapter(context: Context?) :
    BaseVideoListAdapter<UserHomeTechVideoStyleVideoListViewHolder, UserHomeTechVideoStyleBean>(
        context
    ) {

    companion object {
        val TAG: String = UserHomeTechVideoStyleVideoListAdapter::class.java.simpleName
    }

    /**
     * Any exception from indexing, such as a position outside the list, yields null instead of
     * crashing. setValue then binds blank fields and default images.
     */
    private fun getItemData(position: Int): UserHomeTechVideoStyleBean? {
        return try {
            list[position]
        } catch (e: Exception) {
            null
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): UserHomeTechVideoStyleVideoListViewHolder {
        return UserHomeTechVideoStyleVideoListViewHolder(
            LayoutInflater.from(viewGroup.context).inflate(
                R.layout.list_item_user_home_tech_video_style_video_list,
                viewGroup,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: UserHomeTechVideoStyleVideoListViewHolder, position: Int) {
        // The base bind runs first, and this item's data and click handlers are applied on top of
        // it.
        super.onBindViewHolder(holder, position)
        val data = getItemData(position)
        holder.setValue(data)
        // Handlers are replaced on every bind, so a recycled holder never keeps the previous
        // item's callbacks. They read layoutPosition when tapped, not the position captured here,
        // so they stay correct after the list shifts.
        holder.setClickHeadViewListener {
            // Taps that FastClickUtil.isFastClick flags are dropped, so a quick double tap does
            // not fire the callback twice. The same guard repeats in each handler below.
            if (FastClickUtil.isFastClick()) {
                return@setClickHeadViewListener
            }
            // With no listener registered, the tap does nothing.
            mItemBtnClick?.onHeadViewClick(holder.layoutPosition)
        }
        holder.setClickFollowListener {
            if (FastClickUtil.isFastClick()) {
                return@setClickFollowListener
            }
            mItemBtnClick?.onFollowClick(holder.layoutPosition)
        }
        holder.setClickMakeAnAppointmentListener {
            if (FastClickUtil.isFastClick()) {
                return@setClickMakeAnAppointmentListener
            }
            mItemBtnClick?.onMakeAnAppointmentClick(holder.layoutPosition)
        }
        holder.setClickCommentListener {
            if (FastClickUtil.isFastClick()) {
                return@setClickCommentListener
            }
            mItemBtnClick?.onShowCommentDialog(holder.layoutPosition)
        }
        holder.setClickShareListener {
            if (FastClickUtil.isFastClick()) {
                return@setClickShareListener
            }
            mItemBtnClick?.onShareClick(holder.layoutPosition)
        }
        holder.setClickLikeHeartListener {
            if (FastClickUtil.isFastClick()) {
                return@setClickLikeHeartListener
            }
            mItemBtnClick?.onLikeClick(holder.layoutPosition)
        }
    }

    /**
     * One listener serves all six buttons, and null means taps are ignored.
     */
    private var mItemBtnClick: OnItemBtnClick? = null

    fun setItemBtnClick(itemBtnClick: OnItemBtnClick?) {
        mItemBtnClick = itemBtnClick
    }

    /**
     * Each callback receives only the position, so the host looks the entry up in its own list.
     */
    interface OnItemBtnClick {
        fun onHeadViewClick(position: Int) //点击头像
        fun onFollowClick(position: Int) //点击关注按钮
        fun onMakeAnAppointmentClick(position: Int) //点击预约按钮
        fun onShowCommentDialog(position: Int) //点击评论按钮
        fun onShareClick(position: Int) //点击分享按钮
        fun onLikeClick(position: Int) //点击点赞按钮
    }
}
