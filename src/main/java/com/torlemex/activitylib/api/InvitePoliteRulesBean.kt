/*
 * Immutable value holder with an id, an integer state and three required text fields.
 */
package com.torlemex.activitylib.api

data class InvitePoliteRulesBean(
        val id : Int,
        val remarkDesc : String,
        val remarkQuestion : String,
        val remarkRule : String,
        val state : Int
)
