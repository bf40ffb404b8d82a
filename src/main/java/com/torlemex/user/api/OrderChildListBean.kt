/*
 * Holds one order record as an immutable value: business and member addresses with coordinates,
 * catalog and SKU identifiers, fees and state codes, plus a list of named sub-entries, each
 * carrying its own fee.
 */
package com.torlemex.user.api

/**
 * As a data class, equality and copy cover every constructor property, orderSubList included; only
 * fields typed with a question mark accept null, so every other field must be supplied non-null.
 */
data class OrderChildListBean(
    val businessAddrDetail: String,
    val businessCityName: String,
    val businessDistrictName: String,
    val businessId: Int,
    val businessLat: Double,
    val businessLon: Double,
    val nickName: String?,
    val businessName: String,
    val businessProvinceName: String,
    val classId: Int,
    val className: String,
    val createTime: String?,
    val description: String,
    val distance: Double,
    val id: Int,
    val memberAddrDetail: String,
    val memberCityName: String,
    val memberDistrictName: String,
    val memberId: Int,
    val memberLat: Double,
    val memberLon: Double,
    val memberName: String,
    val memberProvinceName: String,
    val num: Int,
    val orderFee: Int,
    val orderNo: String,
    val payFee: Int?,
    val couponFee: Int?,
    val phone: String?,
    val photoPath: String,
    val price: Int,
    val projectId: Int,
    val projectName: String,
    val remark: String,
    val score: Double,
    val serviceDate: String,
    val serviceTime: String,
    val state: Int,
    val times: Int,
    val trafficFee: Int,
    val type: Int,
    val updateServiceTime: Int,
    val techHeadImage: String?,
    val refundNo: String,
    val catalogFirstId: Int,
    val catalogFirstName: String?,
    val catalogSecondId: Int,
    val catalogSecondName: String?,
    val skuId: Int,
    val skuName: String?,
    val unit: String,
    val lastSubOrderState: Int?,
    val orderSubList: List<OrderSubBean>
)
{
    /**
     * Nested here, so callers name it OrderChildListBean.OrderSubBean; each entry pairs a name
     * with an integer fee.
     */
    data class OrderSubBean(
        val name: String,
        val orderFee: Int
    )
}
