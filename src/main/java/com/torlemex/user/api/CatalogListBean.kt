/*
 * Models a two-level catalog in which each first-level entry holds optional second-level entries,
 * and each of those lists its qualifications and SKUs. All four classes implement Parcelable
 * through @Parcelize, so a whole tree can be put into a Bundle or Intent.
 */
package com.torlemex.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Each string and list field here is nullable, so readers must handle absent values.
 */
@Parcelize
data class CatalogListBean(
    val catalogFirstId: Int,
    val miniProgramShow: Int,
    val catalogFirstName: String?,
    val abbreviation: String?,
    val bizCode: String?,
    val catalogSecond: List<CatalogSecond>?,
    val iconPath: String?
) : Parcelable {
    @Parcelize
    data class CatalogSecond(
        val catalogQualification: List<CatalogQualification>?,
        val catalogSecondId: Int,
        val catalogSecondName: String?,
        val catalogSku: List<CatalogSku>?,
        val priceType: Int,
        val trafficType: Int
    ) : Parcelable {
        @Parcelize
        data class CatalogQualification(
            val qualificationId: Int,
            val qualificationName: String?
        ) : Parcelable

        /**
         * skuPrice and skuTimes are bare Ints, with no unit or currency attached in code.
         */
        @Parcelize
        data class CatalogSku(
            val skuId: Int,
            val skuName: String?,
            val skuPhotoPath: String?,
            val skuPrice: Int,
            val skuTimes: Int,
            val skuUnit: String?
        ) : Parcelable
    }
}
