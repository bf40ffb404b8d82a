package com.torlemex.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * 嵌套在可滚动父布局（列表、抽屉等）里的 RecyclerView
 *
 * A drag along this list's own scroll direction is kept by this list: once it passes the touch
 * slop, the parents are asked not to intercept, as long as the list can still scroll that way. A
 * drag across it, or one toward an end the list has already reached, is left to the parents, so
 * the outer page keeps scrolling.
 */
class ChildRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                // Until the direction is known the parents must not take the gesture away.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                val dy = ev.y - downY
                if (abs(dx) > touchSlop || abs(dy) > touchSlop) {
                    parent?.requestDisallowInterceptTouchEvent(keepsDrag(dx, dy))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Whether this list scrolls with a drag of (dx, dy): the drag runs mostly along a direction
     * the layout manager scrolls in, and the content can still move that way.
     */
    private fun keepsDrag(dx: Float, dy: Float): Boolean {
        val manager = layoutManager ?: return false
        return if (abs(dx) > abs(dy)) {
            manager.canScrollHorizontally() && canScrollHorizontally(if (dx < 0) 1 else -1)
        } else {
            manager.canScrollVertically() && canScrollVertically(if (dy < 0) 1 else -1)
        }
    }
}
