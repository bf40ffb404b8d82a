package com.torlemex.user.ui.main.fragment.adapter

/**
 * Reports a tap on one child item. parentPosition is the module's position and childPosition is
 * the item's position inside that module's list.
 */
interface OnHomeHeadActivityFullReductionAdapterListener {
    /**
     * 点击某一个ViewGroup
     * @param parentPosition 首页活动模块 (在首页活动模块Adapter中的位置)
     * @param childPosition  首页活动模块 ->具体某一项(在首页活动模块具体几项Rv里面的位置)
     */
    fun onClickItemChildRv(parentPosition: Int, childPosition: Int)
}
