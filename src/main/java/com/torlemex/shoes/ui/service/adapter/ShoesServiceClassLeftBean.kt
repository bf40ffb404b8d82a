package com.torlemex.shoes.ui.service.adapter

import com.torlemex.shoes.api.ShoesServiceClassBean

/**
 * 描述 : 三级联动界面左侧标签信息bean
 */
data class ShoesServiceClassLeftBean(
    val id: Int,
    //实际数据
    val bean: ShoesServiceClassBean?,

    var isSelect: Boolean = false,
)
