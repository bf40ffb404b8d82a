/*
 * One filter chip: its label, value (-1 by default) and selection state.
 */
package com.torlemex.activitylib.invite.adapter

class InvitePoliteSuspensionFilterAdapterBean(
    val label: String,
    val value: Int = -1,
    var isSelect: Boolean = false,
    val isCustomize: Boolean = false
)
