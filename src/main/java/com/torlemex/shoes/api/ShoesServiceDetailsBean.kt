/*
 * Holds the details of one shoe service as parcelable data, with nested image and SKU records.
 * @Parcelize generates the Parcelable code, so the whole tree, including both nested lists, can
 * travel in a Bundle or Intent; the nested classes must also be Parcelable for those lists to
 * parcel.
 */
package com.torlemex.shoes.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShoesServiceDetailsBean(
    val description: String?,
    val factoryId: Int,
    val factoryName: String?,
    val goodRate: Float?,
    val imgResponseList: List<ImgResponse>?,
    val projectId: Int,
    val projectName: String?,
    val saleState: Int,
    val sales: Int,
    val serviceDetails: String?,
    val skuResponseList: List<SkuResponse>?
) : Parcelable {
    @Parcelize
    data class ImgResponse(
        val imgId: Int,
        val photoPath: String?,
        val type: Int
    ) : Parcelable

    /**
     * favoritesState is the only var, so a SKU's favorite flag can be changed in place without
     * copying the record.
     */
    @Parcelize
    data class SkuResponse(
        var favoritesState: Int,
        val price: Int,
        val settlePrice: Int,
        val shoesNum: Int,
        val sku: String,
        val skuId: Int,
        val photoPath: String?
    ) : Parcelable
}
