package com.torlemex.activitylib.full.adapter

/**
 * Set as FullReductionListAdapter.childListener. It gets the outer row's layout position and the
 * index in that row's goods.
 */
interface OnFullReductionListListener {

    /**
     * 活动子列表点击事件
     * @param superPosition 父布局位置
     * @param childPosition 子布局位置
     */
    fun onChildClick(superPosition: Int,childPosition: Int)
}
