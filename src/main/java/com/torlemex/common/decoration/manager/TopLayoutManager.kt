package com.torlemex.common.decoration.manager

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torlemex.common.utils.TopSmoothScroller

/**
 * 平滑滚动时把目标条目置顶的 LinearLayoutManager
 *
 * smoothScrollToPosition scrolls until the target item's start lines up with the list's start (top
 * in a vertical list), instead of stopping as soon as the item is visible.
 */
class TopLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val scroller = TopSmoothScroller(recyclerView.context)
        scroller.targetPosition = position
        startSmoothScroll(scroller)
    }
}
