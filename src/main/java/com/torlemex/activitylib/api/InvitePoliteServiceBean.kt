/*
 * Immutable value holder for a record with counts, a fee state and nullable start and end times,
 * nesting a list of FreeResponse entries.
 */
package com.torlemex.activitylib.api

data class InvitePoliteServiceBean(
        val acceptNum : Int,
        val endTime : Long?,
        val feeState : Int,
        val freeResponseList : List<FreeResponse>,
        val id : Int,
        val inviteNum : Int,
        val name : String,
        val poorNum : Int,
        val startTime : Long?
) {
    /**
     * Each entry carries its own counts, an activityId, couponId and winId, and nullable reach and
     * receive times that callers must check before use.
     */
    data class FreeResponse(
            val acceptNum : Int,
            val activityId : Int,
            val couponId : Int,
            val endTime : Long?,
            val id : Int,
            val inviteNum : Int,
            val name : String,
            val reachTime : Long?,
            val receiveTime : Long?,
            val startTime : Long?,
            val winId : Int
    )
}
