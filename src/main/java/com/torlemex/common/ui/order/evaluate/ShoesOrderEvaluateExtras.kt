/*
 * Parcelable arguments for a sneaker order evaluation screen: an order number plus optional
 * purchased SKU items.
 */
package com.torlemex.common.ui.order.evaluate

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @Description: 运动鞋类订单评价
 */
@Parcelize
data class ShoesOrderEvaluateExtras(
    val orderNo: String?,
    val skuList: List<SkuBean>?,
) : Parcelable {
    /**
     * One purchased SKU line with its photo, price, project and quantity.
     */
    @Parcelize
    data class SkuBean(
        val skuPhoto: String?,
        val skuPrice: Int,
        val skuId: Int, //skuID
        val skuName: String?,
        val projectId: Int,
        val projectName: String?,
        val quantity: Int, //数量
    ) : Parcelable
}
