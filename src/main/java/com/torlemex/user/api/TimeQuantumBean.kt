/*
 * Wraps a single non-null date string in a data class.
 */
package com.torlemex.user.api

data class TimeQuantumBean(
    val date: String
)
