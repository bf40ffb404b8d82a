/*
 * Smooth scroller that brings the target item to the start edge of the RecyclerView (top or left)
 * on both axes, rather than scrolling only as far as needed.
 */
package com.torlemex.common.utils

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * 自定义LinearSmoothScroller实现RecyclerView的滑动置顶
 */
class TopSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
	override fun getVerticalSnapPreference(): Int {
		return LinearSmoothScroller.SNAP_TO_START;
	}
	
	override fun getHorizontalSnapPreference(): Int {
		return LinearSmoothScroller.SNAP_TO_START;
	}
}
