package com.torlemex.common.decoration

import android.graphics.Rect
import android.view.View
import androidx.annotation.Px
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 网格间距装饰，横向和纵向间距可分开设置
 *
 * The span count is read from the RecyclerView's layout manager when offsets are computed, so the
 * decoration can be added before the layout manager is set. space is used both between columns
 * and between rows until setHVSpace sets them apart. With includeEdge the spacing also goes around
 * the grid; otherwise only between cells.
 */
class ItemDetectorGridHV(@Px space: Int, private val includeEdge: Boolean) :
    RecyclerView.ItemDecoration() {

    @Px
    private var horizontalSpace: Int = space

    @Px
    private var verticalSpace: Int = space

    /**
     * 分别设置列间距(hSpace)和行间距(vSpace)
     */
    fun setHVSpace(@Px hSpace: Int, @Px vSpace: Int) {
        horizontalSpace = hSpace
        verticalSpace = vSpace
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, 0)
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = when (val manager = parent.layoutManager) {
            is GridLayoutManager -> manager.spanCount
            is StaggeredGridLayoutManager -> manager.spanCount
            else -> 1
        }.coerceAtLeast(1)
        val params = view.layoutParams
        val column = when (params) {
            is GridLayoutManager.LayoutParams -> params.spanIndex
            is StaggeredGridLayoutManager.LayoutParams -> params.spanIndex
            else -> position % spanCount
        }
        val isFirstRow = position < spanCount
        if (includeEdge) {
            outRect.left = horizontalSpace - column * horizontalSpace / spanCount
            outRect.right = (column + 1) * horizontalSpace / spanCount
            outRect.top = if (isFirstRow) verticalSpace else 0
            outRect.bottom = verticalSpace
        } else {
            outRect.left = column * horizontalSpace / spanCount
            outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount
            outRect.top = if (isFirstRow) 0 else verticalSpace
        }
    }
}
