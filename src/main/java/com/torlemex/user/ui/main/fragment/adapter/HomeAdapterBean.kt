package com.torlemex.user.ui.main.fragment.adapter

import com.torlemex.activitylib.list.ActivityListBean
import com.torlemex.baselib.api.HomeBannerBean
import com.torlemex.user.api.CatalogListBean

/**
 * HomeFragment列表数据类型
 */
data class HomeAdapterBean(
    val itemType: Int, // Item类型
    var bannerDataList: MutableList<HomeBannerBean>? = null, // 轮播图集合
    var catalogFirstMenuDataList: List<CatalogListBean>? = null, // 分类集合
    var activityListBean: ActivityListBean?=null, // 活动数据
    var pageTechVideoStyle: Int = 1, // 样式风格（本页用）
    var totalTechVideoStyle: Int = -1, // 样式风格（总进度用）
    var catalogFirstList: List<HomeHeadCatalogFirstAdapter.Bean>? = null // 技师置顶分类集合
)
