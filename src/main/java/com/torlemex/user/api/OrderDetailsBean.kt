/*
 * Holds one order's details as read-only values: where and when the service happens, who is
 * involved and their phones, the fees, timestamps, state and a list of sub-orders. Two nested
 * types describe each sub-order and the discount data that extJson carries as text. Because these
 * are data classes, equality, copy and toString come from their constructor fields, and no logic
 * runs beyond construction.
 */
package com.torlemex.user.api

/**
 * Only parameters typed with a question mark accept null. Any source that builds this type must
 * supply non-null values for the rest, including orderSubDetailList, which may be empty but not
 * null. The order times are text here, while each sub-order's createTime is a Long.
 */
data class OrderDetailsBean(
    val addrDetail: String,
    val businessId: Int,
    val nickName: String?,
    val businessName: String,
    val shopTechName: String,
    val businessPhone: String,
    val techRealPhone: String,
    val memberRealPhone: String,
    val cityName: String,
    val classId: Int,
    val className: String,
    val couponFee: Int,
    val finishTime: String?,
    val createTime: String?,
    val payTime: String?,
    val refundTime: String?,
    val description: String,
    val distance: Double,
    val districtName: String,
    val gender: Int,
    val id: Int,
    val lat: Double,
    val lon: Double,
    val memberId: Int,
    val memberName: String,
    val num: Int,
    val orderFee: Int,
    val orderNo: String,
    val payFee: Int,
    val phone: String,
    val photoPath: String,
    val price: Int,
    val projectId: Int,
    val projectName: String,
    val provinceName: String,
    val refundFilePaths: String,
    val refundNo: String,
    val refundReason: String,
    val remark: String?,
    val serviceDate: String,
    val serviceTime: String,
    val state: Int,
    val techHeadImage: String,
    val times: Int,
    val trafficFee: Int,
    val type: Int,
    val disagreeReason: String,
    val disagreeTime: String,
    val catalogFirstId:Int,
    val catalogFirstName:String,
    val catalogSecondId:Int,
    val catalogSecondName:String,
    val memberHeadImage:String,
    val skuId:Int,
    val skuName:String,
    val unit:String,
    val secretPhone: String?,
    /**
     * 疗程订单扩展信息字段
     * {"fullAmount": 50000, "cutAmount": 5000, "rate": 80}
     */
    val extJson: String?,
    val subOrderTotalFee:Int?,
    /**
     * 疗程最后一个子订单状态
     * 0：待支付，1：待评价，2：待服务,3:已完成
     */
    val lastSubOrderState: Int?,
    val orderSubDetailList: List<OrderSubBean>,
) {
    // Equality and hashCode compare all five fields, so two entries with the same values are equal
    // even when they come from different orders.
    data class OrderSubBean(
        val createTime: Long,
        val name: String,
        /**
         * 子订单金额
         */
        val orderFee: Int,
        /**
         * 0待支付 2待服务，4退款中，5拒绝退款，6已退款
         */
        val state: Int,

        /**
         * 子订单
         */
        val times: Int
    )

    /**
     * 疗程子订单扩展信息字段
     * {"fullAmount": 50000, "cutAmount": 5000, "rate": 80}
     */
    data class ExtJsonBean(
        /**
         * 减金额
         */
        val cutAmount: Int?,

        /**
         * 满减时金额
         */
        val fullAmount: Int?,

        /**
         * 折扣
         */
        val rate: Int?,
    )
}
