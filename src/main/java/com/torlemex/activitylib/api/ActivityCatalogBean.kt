/*
 * Catalog entry returned by the new-project and good-tech catalog requests; isSelect is mutable
 * and starts false.
 */
package com.torlemex.activitylib.api

data class ActivityCatalogBean(
    val catalogFirstId: Int,
    val catalogFirstName: String,
    var isSelect: Boolean = false
)
