/*
 * Holds one technician's details; every field is nullable except techId and orderDistance, and
 * only followState can be reassigned after construction.
 */
package com.torlemex.user.api

data class TechnicianDetailsBean(
    val diffTime: Long?,
    val distance: Double?,
    var followState: Int?,
    val gender: Int?,
    val name: String?,
    val orderNum: Int?,
    val auditVideoNum: Int?,
    val photoInfos: List<PhotoInfoBean>?,
    val profile: String?,
    val recentlyTime: String?,
    val score: Float?,
    val techId: Int,
    val orderDistance: Int
) {
    /**
     * Each photo entry requires all three values, unlike most of the outer fields.
     */
    data class PhotoInfoBean(
        val isHead: Int,
        val photoId: Int,
        val photoPath: String
    )
}
