/*
 * Event holding one logout flag, false by default; the getter is renamed getIsLogout so its JVM
 * name does not clash with the isLogout() function.
 */
package com.torlemex.common.event

data class MemberLoginStateEvent(
    @get:JvmName("getIsLogout") val isLogout: Boolean = false
) {
    fun isLogout() = isLogout
}
