/*
 * Event carrying an auth result as a code string, a state string and an integer error code.
 */
package com.torlemex.common.event

data class WxAuthSuccess(
    val code: String,
    val state: String,
    val errCode: Int,
)
