/*
 * Describes the activity list response as nested read-only data classes: three nullable project
 * lists plus an integer goodTech, with each cut activity nesting its own list of cut projects.
 */
package com.torlemex.activitylib.list

/**
 * Each list may be null when absent, so readers need a null check before iterating.
 */
data class ActivityListBean(
        val cutActivitys: List<CutActivity>?,
        val discountProjects: List<DiscountProject>?,
        val goodTech: Int,
        val newProjects: List<NewProject>?
) {
    data class CutActivity(
            val activityId: Int,
            val activityName: String?,
            val cutProjects: List<CutProject>?,
            val photoPath: String?
    )

    /**
     * DiscountProject, NewProject and CutProject hold the same seven fields but stay distinct
     * types, so one cannot be passed where another is expected.
     */
    data class DiscountProject(
            val activityId: Int,
            val activityPrice: Int,
            val photoPath: String?,
            val catalogFirstId: Int,
            val projectId: Int,
            val projectName: String?,
            val skuPrice: Int
    )

    data class NewProject(
            val activityId: Int,
            val activityPrice: Int,
            val photoPath: String?,
            val projectId: Int,
            val catalogFirstId: Int,
            val projectName: String?,
            val skuPrice: Int
    )

    data class CutProject(
            val activityId: Int,
            val activityPrice: Int,
            val photoPath: String?,
            val catalogFirstId: Int,
            val projectId: Int,
            val projectName: String?,
            val skuPrice: Int
    )
}
