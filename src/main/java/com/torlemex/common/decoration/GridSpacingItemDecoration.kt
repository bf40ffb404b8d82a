package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格等间距装饰
 *
 * spanCount must match the GridLayoutManager. spacing goes between the cells; with includeEdge it
 * also goes around the grid (left of the first column, right of the last, above the first row and
 * below every row), otherwise only between cells. The offsets are shared out so every column keeps
 * the same width.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    @Px private val spacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION || spanCount <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        val column = position % spanCount
        if (includeEdge) {
            // With spanCount 4 and spacing 12: left 12, 9, 6, 3 and right 3, 6, 9, 12.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            outRect.top = if (position < spanCount) spacing else 0
            outRect.bottom = spacing
        } else {
            // With spanCount 4 and spacing 12: left 0, 3, 6, 9 and right 9, 6, 3, 0.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            outRect.top = if (position >= spanCount) spacing else 0
            outRect.bottom = 0
        }
    }
}
