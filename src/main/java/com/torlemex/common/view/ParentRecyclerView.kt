package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.NestedScrollingParent2
import androidx.recyclerview.widget.RecyclerView

/**
 * 吸顶列表: the outer list of a page whose last row holds a nested child list. While the last row's
 * top is still below the sticky height, an upward fling or drag in the child scrolls this list
 * first, so the row rises until it sticks at [setStickyHeight] from the top; from there the child
 * scrolls on its own.
 */
class ParentRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr), NestedScrollingParent2 {

    private var stickyHeight = 0

    fun setStickyHeight(height: Int) {
        stickyHeight = height
    }

    override fun onStartNestedScroll(child: View, target: View, nestedScrollAxes: Int): Boolean =
        nestedScrollAxes and View.SCROLL_AXIS_VERTICAL != 0

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean =
        onStartNestedScroll(child, target, axes)

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) =
        onNestedScrollAccepted(child, target, axes)

    override fun onStopNestedScroll(target: View, type: Int) = onStopNestedScroll(target)

    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) =
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) =
        onNestedPreScroll(target, dx, dy, consumed)

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray) {
        val lastRow = getChildAt(childCount - 1) ?: return
        val room = lastRow.top - stickyHeight
        if (dy > 0 && room > 0) {
            val step = minOf(dy, room)
            val before = lastRow.top
            scrollBy(0, step)
            consumed[1] = before - lastRow.top
        }
    }
}
