/*
 * Activity rule details returned when getActivityRule posts a code to /zone/get.
 */
package com.torlemex.activitylib.api

data class ActivityRuleBean(
    val code: String,
    val name: String,
    val photoPath: String,
    val rule: String,
    val state: Int
)
