/*
 * Holds one catalog entry's name, icon and type codes as a plain data class that is not
 * Parcelable.
 */
package com.torlemex.shoes.api

data class ShoesServiceSecondBean(
    val catalogId: Int,
    val icon: String,
    val name: String,
    val priceType: Int,
    val state: Int,
    val trafficType: Int
)
