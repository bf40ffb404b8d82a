package com.torlemex.user.ui.main.fragment.adapter

/**
 * View-type keys for the home list providers; each value only needs to be distinct.
 */
object HomeAdapterProviderMultiEntity {
    /*** banner(轮播图)*/
    const val BANNER: Int = 0xCCCC1
    /*** 一级目录菜单*/
    const val CATALOG_FIRST_MENU: Int = 0xCCCC2
    /*** 活动部分(京东超市 百亿补贴 拼团)*/
    const val ACTIVITY: Int = 0xCCCC3
    /*** 活动部分(黑卡特惠 超值优惠)*/
    const val ACTIVITY_DISCOUNT: Int = 0xCCCC4
    /*** 活动部分(满减)*/
    const val ACTIVITY_FULL_REDUCTION: Int = 0xCCCC5
    /*** 商品商品内容*/
    const val HOME_CONTENT: Int = 0xCCCC6
}
