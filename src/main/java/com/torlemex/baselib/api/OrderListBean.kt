/*
 * Holds one order entry as read from an order-list response, together with its nested goods lines,
 * express exception, express query, sub-orders and reverse orders. Each goods line keeps its
 * goodsExt as raw text, and getGoodsExt turns that text into NormalGoodsExt only when a caller
 * asks for it. @Keep stops a code shrinker from removing or renaming these classes and their
 * fields.
 */
package com.torlemex.baselib.api

import android.annotation.SuppressLint
import androidx.annotation.Keep
import com.torlemex.baselib.utils.GsonUtils

@SuppressLint("ParcelCreator")
@Keep
data class OrderListBean(
    val bizCode: String?,
    val businessId: Int,
    val businessName: String?,//商家名称
    val couponFee: Int?,//优惠金额
    val createTime: Long,//创建时间
    val id: Int,
    val lastSubOrderState: Int?,//最后订单的状态
    val memberOrderWashGoods: List<MemberOrderWashGood>?,
    val nickName: String?,
    val orderExpressExceptionBean: OrderExpressExceptionBean?,
    val orderExpressQueryResponse: OrderExpressQueryResponse?,
    val orderFee: Int,
    val orderNo: String?,//业务线订单编码
    val orderSubList: List<OrderSub>?,
    val packNo: String?,
    val payFee: Int,
    val state: Int,//订单主状态
    val techRealPhone: String?,//联系洗护师电话
    val trafficFee: Int,//配送费用
) {
    /**
     * Reads nothing from this order; it decodes only the goods line passed in, so it works on
     * goods taken from any order.
     */
    fun getGoodsExt(bean: MemberOrderWashGood?): NormalGoodsExt? {
        // A null bean and a null goodsExt both become the empty string, so the single emptiness
        // check below covers null bean, null text and empty text.
        val goodsExt = bean?.goodsExt ?: ""
        if (goodsExt.isEmpty()) return null
        return try {
            // For example, text that GsonUtils can map onto times and unit yields a
            // NormalGoodsExt; how the text is mapped depends on GsonUtils.
            GsonUtils.stringToJson(
                goodsExt,
                NormalGoodsExt::class.java
            )
        } catch (e: Exception) {
            // Any exception while decoding, such as malformed text, gives null instead of being
            // thrown, so callers must treat null as "no extension data".
            null
        }
    }

    /**
     * The decoded form of a goods line's goodsExt text; unit may be null even after a successful
     * decode.
     */
    data class NormalGoodsExt(
        val times: Int,
        val unit: String?,//单位
    )

    /**
     * One washed item in the order; orderReverseResponse lists the reverse orders raised against
     * this item.
     */
    @Keep
    data class MemberOrderWashGood(
        val catalogFirstId: Int,
        val catalogFirstName: String?,
        val catalogSecondId: Int,
        val catalogSecondName: String?,
        val description: String?,
        val goodsExt: String?,
        val orderReverseResponse: List<OrderReverseResponse>?,//逆向订单
        val photoPath: String?,//图片
        val projectId: Int,
        val projectName: String?,//项目
        val quantity: Int,//洗护数量
        val skuId: Int,
        val skuName: String?,
        val skuPrice: Int
    )

    /**
     * Express exception record attached to the order, including who handles it and its dispose
     * state.
     */
    @Keep
    data class OrderExpressExceptionBean(
        val createTime: Int,
        val direction: Int,
        val disposeState: Int,
        val exceptionType: Int,
        val expressId: Int,
        val expressNo: String?,
        val expressState: Int,
        val extJson: String?,
        val id: String?,
        val orderNo: String?,
        val orderType: Int,
        val packNo: String?,
        val phone: String?,
        val realName: String?,
        val remark: String?,
        val reverseNo: String?,
        val state: Int
    )

    /**
     * Express shipment record for the order, carrying the express number, direction and settle
     * state.
     */
    @Keep
    data class OrderExpressQueryResponse(
        val bearer: Int,
        val day: String?,
        val direction: Int,
        val exceptionState: Int,
        val expireTime: Int,
        val expressId: Int,//快递ID
        val expressNo: String?,//快递单号
        val factoryId: Int,
        val id: Int,
        val memberId: Int,
        val orderNo: String?,
        val packNo: String?,
        val phone: String?,
        val price: Int,
        val realName: String?,
        val reverseNo: String?,
        val settleState: Int,
        val state: Int,
        val type: Int
    )

    /**
     * Sub-order under the main order, with its own number and fee.
     */
    @Keep
    data class OrderSub(
        val name: String?,
        val orderFee: Int,
        val subOrderNo: String?
    )

    /**
     * Reverse order for a goods line, recording quantity, reason, refund time and fees such as
     * indemnity and timeout.
     */
    @Keep
    data class OrderReverseResponse(
        val bizCode: String?,
        val businessId: Int,
        val businessName: String?,
        val businessType: Int,
        val catalogFirstId: Int,
        val catalogFirstName: String?,
        val catalogSecondId: Int,
        val catalogSecondName: String?,
        val createTime: Int,
        val extJson: String?,
        val id: Int,
        val indemnifyFee: Int,
        val orderLineNo: String?,
        val orderNo: String?,
        val payTime: Int,
        val photoPath: String?,
        val picture: String?,
        val projectId: Int,
        val projectName: String?,
        val refundTime: Int,
        val remark: String?,
        val reverseNo: String?,
        val reverseQuantity: Int,
        val reverseReason: String?,
        val reverseReasonId: Int,
        val reverseTotalFee: Int,
        val skuId: Int,
        val skuName: String?,
        val skuPrice: Int,
        val state: Int,
        val timeOutFee: Int,
        val type: Int
    )
}
