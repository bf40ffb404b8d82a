/*
 * Holds one page of projects for a money-off activity: HttpPageResult is typed to ProjectBean, and
 * this class adds a nullable summary value.
 */
package com.torlemex.activitylib.api

import com.torlemex.baselib.mvp.HttpPageResult

data class MoneyOffInfoProjectBean(
    val summary: Int?,
) : HttpPageResult<MoneyOffInfoProjectBean.ProjectBean>() {
    /**
     * Unlike MoneyOffInfoBean.GoodProject, diffTime is Long, distance Double and score Float here,
     * and all string fields are non-null.
     */
    data class ProjectBean(
        val activityPrice: Int,
        val diffTime: Long,
        val distance: Double,
        val districtName: String,
        val isAllow: Int,
        val orderNum: Int,
        val photoPath: String,
        val price: Int,
        val projectId: Int,
        val projectName: String,
        val recentlyTime: String,
        val score: Float,
        val techId: Int,
        val times: Int,
    )
}
