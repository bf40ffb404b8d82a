/*
 * Holds a factory's SKU list as nested Parcelable data classes so the whole tree fits in a Bundle
 * or Intent extra.
 */
package com.torlemex.shoes.ui.order.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShoesConfirmOrderBean(
    val factoryId: Int,
    val factoryName: String?,
    val skuResponseList: List<SkuResponse>?,
    val isShoppingJump: Boolean = false//是否是购物车跳转
): Parcelable {
    /**
     * Must itself be Parcelable because the outer class's generated parceling writes each list
     * element.
     */
    @Parcelize
    data class SkuResponse(
        val serviceName: String?,
        var favoritesState: Int,
        val price: Int,
        val settlePrice: Int,
        val shoesNum: Int,
        val sku: String?,
        val skuId: Int,
        val photoPath: String?,
        val quantity: Int
    ): Parcelable
}
