/*
 * Holds the data for one row of an order details list, with nested beans for customer, project,
 * discount, amounts, payment, staff, order info, refusal reason and added orders. Every bean field
 * defaults to null, so a row can carry just the part its type shows. The class implements the
 * multi-item entity interface of the BaseRecyclerViewAdapterHelper library, so that library's
 * multi-type adapter picks each row's layout from its item type. splitHeightDimenRes and
 * splitColor hold resource ids for the divider under a row; they default to 0 and to the
 * platform's transparent color.
 */
package com.torlemex.common.ui.order

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.torlemex.common.R

/**
 * 根据提供的数据,拼接订单详情
 */
data class OrderNormalDetailsBean(
    val item_type: Int = 0,
    val projectInfo: ProjectInfoBean? = null,
    val staffBean: ServiceStaffBean? = null,//服务师傅
    val activityDiscountBean: ActivityDiscountBean? = null,//活动优惠
    val commodityMoneyBean: CommodityMoneyBean? = null,
    val actualPaymentBean: ActualPaymentBean? = null,
    val userInfoBean: UserInfoBean? = null,
    val orderInfoBean: OrderInfoBean? = null,//订单信息
    val refusedReasonBean: RefusedReasonBean? = null,//拒绝原因
    val plusOrderBean: PlusOrderBean? = null,//追加订单
    val splitHeightDimenRes: Int? = 0,
    val splitColor: Int? = android.R.color.transparent
) : MultiItemEntity {

    /**
     * The value is copied once from item_type when the row is built, so item_type must match a
     * type the adapter has a layout for.
     */
    override val itemType: Int = item_type

    /**
     * 顾客信息
     */
    data class UserInfoBean(
        val img: String = "",
        val name: String = "",
        val phone: String = "",
        val address: String = ""
    )

    /**
     * 项目信息
     */
    data class ProjectInfoBean(
        val techName: String = "",
        val distance: Double = 0.0,
        val img: String = "",
        val name: String = "",
        val skuName: String = "",
        val commodityNumber: Int = 0,
        val des: String = "",
        var price: Int = 0,
        val isShowSplit: Boolean = false,
        val priceTextColor: Int = R.color.color_text_333333,
    )


    /**
     * 活动优惠
     */
    data class ActivityDiscountBean(
        val cutAmount: Int,
        val fullAmount: Int,
        val rate: Int,
        val activityPrice: Int
    )

    /**
     * 商品金额
     */
    data class CommodityMoneyBean(
        val label: String = "",
        val price: Int = 0,
        val hint: String = "",
        val isDeduction: Boolean = false,//是否为扣款item
        val isCoupon: Boolean = false//是否为卡券item
    )

    /**
     * 实际付款
     */
    data class ActualPaymentBean(val money: Int = 0, val state: Int)

    /**
     * 服务师傅
     */
    data class ServiceStaffBean(
        var reserveTimes: String = "", //服务时长
        var name: String = "", //名字
        var photo: String = ""//头像
    )

    /**
     * 订单信息
     */
    data class OrderInfoBean(
        val serialNumber: String = "",
        val createTime: String = "",
        val remark: String = ""
    )

    /**
     * 拒绝原因
     */
    data class RefusedReasonBean(val content: String)

    /**
     * 订单追加
     */
    data class PlusOrderBean(
        val createTime: Long,
        val name: String,
        val orderFee: Int,
        val state: Int,
        val times: Int
    )


}
