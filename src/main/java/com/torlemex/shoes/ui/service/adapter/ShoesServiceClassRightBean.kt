package com.torlemex.shoes.ui.service.adapter

import com.chad.library.adapter.base.entity.SectionEntity
import com.torlemex.shoes.api.ShoesServiceClassBean

/**
 * @function 衣物分类页面右侧列表数据
 **/
data class ShoesServiceClassRightBean(
    val id: Int,
    // 类别
    val headBean: ShoesServiceClassBean? = null,
    // 项目
    val childBean: ShoesServiceClassBean.ProjectResponse? = null,
    // 是否添加索引标题
    override val isHeader: Boolean
) : SectionEntity
