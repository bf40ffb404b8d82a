/*
 * Models one business's cart entries as a nullable, mutable list of Sku items.
 */
package com.torlemex.shoes.api

data class ShoppingCartBean(
    val businessId: Int,
    val businessName: String?,
    val skuList: MutableList<Sku>?
) {
    /**
     * Only checked and quantity can change in place.
     */
    data class Sku(
        var checked: Int,
        val photoPath: String,
        val price: Int,
        val projectId: Int,
        val projectName: String,
        var quantity: Int,
        val skuId: Int,
        val skuName: String
    )
}
