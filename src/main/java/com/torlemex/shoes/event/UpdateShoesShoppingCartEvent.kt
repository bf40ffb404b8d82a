/*
 * Like the collect event but with no project id; equality compares the SKU list and isDelete.
 */
package com.torlemex.shoes.event

data class UpdateShoesShoppingCartEvent(
    val skuIds: List<Int>,
    val isDelete: Boolean = false
)
