/*
 * Holds the parsed login response, with nested types for the member profile and for each coupon;
 * the member and the coupon list are optional, and the token is required.
 */
package com.torlemex.baselib.api

/**
 * Only token lacks a default, so every construction must supply it.
 */
data class LoginResultBean(val member: Member? = null, val coupons: List<CouponChildBean>? = null, val token: String) {

    /**
     * LoginResultHelp serializes this type to JSON; memberId, state and phone are required, and
     * the three id/token fields default to empty strings.
     */
    data class Member(val memberId: Int,
                      val state: Int,
                      val phone: String,
                      val openId: String? = "",
                      val imToken: String? = "",
                      val appleId: String? = "")

    data class CouponChildBean(val catalogFirstId: Int?,
                               val catalogFirstName: String?,
                               val catalogSecondId: Int?,
                               val catalogSecondName: String?,
                               val couponFee: Int?,
                               val couponType: Int?,
                               val limitFee: Int?,
                               val memberCouponId: Int?,
                               val name: String?,
                               val rate: Float?,
                               val sendType: Int?,
                               val state: Int?,
                               val validEndTime: Long?,
                               val validStartTime: Long?)
}
