/*
 * Holds a money-off activity as immutable data: its amounts, rate, photo path and optional lists
 * of catalog zones and projects; only activityId is non-null.
 */
package com.torlemex.activitylib.api

data class MoneyOffInfoBean(
    val activityId: Int,
    val activityName: String?,
    val cutAmount: Int?,
    val fullAmount: Int?,
    val goodProjectList: List<GoodProject>?,
    val photoPath: String?,
    val rate: Int?,
    val zoneCatalogList: List<ActivityCatalogBean>?,
) {
    /**
     * Each project under the activity; its numeric fields are non-null Int, while the name,
     * district, photo path, time and score are nullable strings.
     */
    data class GoodProject(
        val activityPrice: Int,
        val diffTime: Int,
        val distance: Int,
        val districtName: String?,
        val isAllow: Int,
        val orderNum: Int,
        val photoPath: String?,
        val price: Int,
        val projectId: Int,
        val projectName: String?,
        val recentlyTime: String?,
        val score: String?,
        val techId: Int,
        val times: Int,
    )
}
