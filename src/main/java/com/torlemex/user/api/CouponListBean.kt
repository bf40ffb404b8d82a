/*
 * Holds one coupon with its catalog, fees, validity window and covered projects, as a Parcelable
 * for passing between Android components.
 */
package com.torlemex.user.api

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize writes every constructor property into the parcel, including the mutable isSelect
 * flag.
 */
@Parcelize
data class CouponListBean(	//优惠券
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val couponFee: Int,
    val couponType: Int,    //优惠券类型
    val limitFee: Int,
    val memberCouponId: Int,
    val name: String?,
    val projectList: List<Project>?,
    val rate: Float,
    val sendType: Int,
    val state: Int,     //状态
    val validEndTime: Long,  //有效期
    val validStartTime: Long,
    var isSelect: Boolean = false //是否选中
) : Parcelable {
    /**
     * Must be Parcelable too, so projectList can be parcelled.
     */
    @Parcelize
    data class Project(
        val couponId: Int,
        val projectId: Int,
        val projectName: String?,
        val techId: Int,
        val techNickName: String?
    ) : Parcelable
}
