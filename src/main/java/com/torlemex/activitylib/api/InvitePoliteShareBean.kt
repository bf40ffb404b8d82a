/*
 * Immutable holder of three non-null strings: inviteCode, toSmallProgram and toWeb.
 */
package com.torlemex.activitylib.api

data class InvitePoliteShareBean(
        val inviteCode : String,
        val toSmallProgram : String,
        val toWeb : String,
)
