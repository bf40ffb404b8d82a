/*
 * Value type grouping a project id, SKU ids and a delete flag that is false unless given.
 */
package com.torlemex.shoes.event

data class UpdateShoesCollectEvent(
    val projectId: Int,
    val skuIds: List<Int>,
    val isDelete: Boolean = false
)
