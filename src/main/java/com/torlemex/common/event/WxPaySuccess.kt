/*
 * Event carrying a single integer pay result code.
 */
package com.torlemex.common.event

data class WxPaySuccess(
    val code: Int,
)
