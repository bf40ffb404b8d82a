/*
 * Carries two distances: the technician's and the order address's.
 */
package com.torlemex.baselib.api

data class CheckTechServiceRangeBean(
    //技师距离
    val distance: Double,
    //地址距离
    val orderDistance: Double
)
