/*
 * One technician-details row: itemType picks the provider, and an evaluateTotal of -1 or less
 * shows no count.
 */
package com.torlemex.user.ui.technician.adapter

import com.torlemex.user.api.TechEvaluateListBean
import com.torlemex.user.api.TechServiceProjectBean

data class TechDetailsBean(
    val itemType: Int,
    val serviceList: List<TechServiceProjectBean>? = null,
    val evaluateList: List<TechEvaluateListBean>? = null,
    val evaluateTotal: Int = -1
)
