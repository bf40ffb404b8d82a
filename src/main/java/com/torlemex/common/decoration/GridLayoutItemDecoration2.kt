package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列间距和行间距装饰
 *
 * spanCount and orientation must match the GridLayoutManager (RecyclerView.VERTICAL or
 * HORIZONTAL). horizontalSpacing goes between columns and verticalSpacing between rows; nothing is
 * added around the grid. In a vertical grid the spans are columns, in a horizontal grid they are
 * rows, and the offsets are shared out so each span keeps the same size.
 */
class GridLayoutItemDecoration2(
    private val spanCount: Int,
    private val orientation: Int,
    @Px private val horizontalSpacing: Int,
    @Px private val verticalSpacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.set(0, 0, 0, 0)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            return
        }
        val spanIndex = position % spanCount
        val lineIndex = position / spanCount
        if (orientation == RecyclerView.HORIZONTAL) {
            // Spans are rows, lines are columns.
            outRect.top = spanIndex * verticalSpacing / spanCount
            outRect.bottom = verticalSpacing - (spanIndex + 1) * verticalSpacing / spanCount
            outRect.left = if (lineIndex > 0) horizontalSpacing else 0
        } else {
            outRect.left = spanIndex * horizontalSpacing / spanCount
            outRect.right = horizontalSpacing - (spanIndex + 1) * horizontalSpacing / spanCount
            outRect.top = if (lineIndex > 0) verticalSpacing else 0
        }
    }
}
