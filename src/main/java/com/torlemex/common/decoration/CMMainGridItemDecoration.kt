package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格间距装饰
 *
 * span must equal the GridLayoutManager's span count. space goes between the columns and between
 * the rows; leftEdgeSpacing and rightEdgeSpacing go between the grid and the list's left and right
 * edges (0 unless set). The offsets are shared out so every column keeps the same width: with span
 * 4, space 12 and no edges the columns get (0, 9), (3, 6), (6, 3), (9, 0) as left and right
 * offsets. The first headCount adapter positions are header rows and get no offsets; the grid
 * starts after them.
 *
 * Callers use both the property syntax (headCount = 1) and the setters (setHeadCount(1)), so each
 * setting is a property and a set function; the property setters get other JVM names so the two
 * do not clash.
 */
class CMMainGridItemDecoration(private val span: Int, @Px private val space: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * 头部数量，这些条目不加间距
     */
    @set:JvmName("headCount")
    var headCount: Int = 0

    /**
     * 网格左边距
     */
    @Px
    @set:JvmName("leftEdgeSpacing")
    var leftEdgeSpacing: Int = 0

    /**
     * 网格右边距
     */
    @Px
    @set:JvmName("rightEdgeSpacing")
    var rightEdgeSpacing: Int = 0

    fun setHeadCount(headCount: Int) {
        this.headCount = headCount
    }

    fun setLeftEdgeSpacing(@Px leftEdgeSpacing: Int) {
        this.leftEdgeSpacing = leftEdgeSpacing
    }

    fun setRightEdgeSpacing(@Px rightEdgeSpacing: Int) {
        this.rightEdgeSpacing = rightEdgeSpacing
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || position < headCount || span <= 0) {
            return
        }
        val index = position - headCount
        val params = view.layoutParams
        val column = if (params is GridLayoutManager.LayoutParams && params.spanIndex >= 0) {
            params.spanIndex
        } else {
            index % span
        }
        val columnSpan = if (params is GridLayoutManager.LayoutParams) params.spanSize.coerceIn(1, span) else 1
        outRect.left = leftOf(column)
        outRect.right = if (column + columnSpan >= span) rightEdgeSpacing else space - leftOf(column + columnSpan)
        outRect.top = if (index >= span) space else 0
    }

    /**
     * Left offset of a column. Every column gives up (left + right + (span - 1) * space) / span in
     * total, so the left offset grows by (space - left - right) / span per column from left.
     */
    private fun leftOf(column: Int): Int =
        leftEdgeSpacing + column * (space - leftEdgeSpacing - rightEdgeSpacing) / span
}
