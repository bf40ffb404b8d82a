/*
 * Holds one activity's fields; its list of child items may be null and is mutable.
 */
package com.torlemex.activitylib.api

data class FullReductionListBean(
    val activityId: Int,
    val activityName: String,
    val endTime: Long,
    val photoPath: String,
    val startTime: Long,
    val zoneProjectGoodList: MutableList<FullReductionListChildBean>?
)
