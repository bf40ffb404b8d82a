/*
 * One discount activity from getDiscountListActivity pages, carrying its time span and a nullable
 * list of discounted projects.
 */
package com.torlemex.activitylib.api

data class DiscountListBean(
    val activityId: Int,
    val activityName: String?,
    val endTime: Long,
    val photoPath: String?,
    val startTime: Long,
    val zoneProjectGoodList: List<DiscountListChildBean>?
)
