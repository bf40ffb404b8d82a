/*
 * Event object carrying whether the member login state change is a logout.
 */
package com.torlemex.user.bus

data class MemberLoginStateEvent(val isLogout:Boolean=false)
