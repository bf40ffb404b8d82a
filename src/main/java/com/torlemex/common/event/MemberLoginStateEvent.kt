package com.torlemex.common.event

/**
 * Defaults to false; pass true to signal a logout.
 */
data class MemberLoginStateEvent(
    val isLogout: Boolean = false
)
