/*
 * Pairs two distances, distance and orderDistance, both kept as Double values.
 */
package com.torlemex.user.api

data class CheckTechServiceRangeBean(
    val distance: Double,
    val orderDistance: Double
)
