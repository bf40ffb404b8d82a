/*
 * A vertical staggered grid layout manager whose window-detach callback is emptied, so the base
 * class detach handling never runs.
 */
package com.torlemex.common.decoration.manager

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class PersistentStaggeredGridLayoutManager(spanCount: Int) : StaggeredGridLayoutManager(spanCount, VERTICAL) {
    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        // 不调用super即可
    }
}
