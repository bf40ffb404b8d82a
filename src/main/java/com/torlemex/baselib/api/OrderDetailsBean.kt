/*
 * Order detail data with nested types for goods lines, the state history, sub-orders, reverse
 * records, and express and factory exception records. Several String fields hold JSON text, which
 * getter methods parse on demand through GsonUtils. Each parse getter returns null when the string
 * is null, empty or cannot be parsed, so callers test for null and never catch an exception. The
 * image getters scan orderStateBeans for the first entry with a given state code. Nothing is
 * cached, so every call searches or parses again.
 */
package com.torlemex.baselib.api

import com.torlemex.baselib.utils.GsonUtils

/**
 * Constructor parameters have no defaults, so building this in code needs every argument. Lists
 * and nested beans are nullable, so callers must use safe calls, as the getters below do.
 */
data class OrderDetailsBean(
    val addrDetail: String?,
    val addrId: Int,
    val addressChangeNum: Int,
    val bizCode: String?,
    val businessId: Int,
    val businessName: String?,
    val businessPhone: String?,
    val cityName: String?,
    val couponFee: Int,
    val createTime: Long?,
    val delayNum: Int,
    val deliveryTime: Long?,
    val disagreeReason: String?,
    val disagreeTime: Long?,
    val distance: Double,
    val districtName: String?,
    val expressFee: Int,
    val expressState: Int,
    val extJson: String?,
    val finishTime: Long?,
    val confirmTime: Long?,
    val gender: Int,
    val id: Int,
    val lastSubOrderState: Int?,
    val lat: Double?,
    val lon: Double?,
    val memberHeadImage: String?,
    val memberId: Int,
    val memberName: String?,
    val memberOrderWashGoods: List<MemberOrderWashGood>?,
    val memberRealPhone: String?,
    val miniProgramShow: Int,
    val nickName: String?,
    val orderExpressExceptionBean: OrderExpressExceptionBean?,
    val orderExpressQueryResponse: OrderExpressQueryResponse?,
    val orderFactoryExceptionBean: OrderFactoryExceptionBean?,
    val orderFee: Int,
    val orderNo: String?,
    val orderStateBeans: List<OrderStateBean>?,
    val orderSubDetailList: List<OrderSubDetail>?,
    val packNo: String?,
    val payFee: Int,
    val payTime: Long?,
    val phone: String?,
    val pickupTime: Long?,
    val platformFee: Int,
    val provinceName: String?,
    val remark: String?,
    val reverseState: Int,
    val serviceTimeChangeNum: Int,
    val state: Int,
    val streetName: String?,
    val subOrderTotalFee: Int,
    val techFee: Int,
    val techHeadImage: String?,
    val techRealPhone: String?,
    val trafficFee: Int,
    val tutorFee: Int,
) {


    // find returns only the first entry whose state is 2, so later entries with the same state are
    // ignored. A null list or no match gives null. For example, states [1, 2, 2] return the entry
    // at index 1.
    fun getSaveImageOrderStateBean(): OrderStateBean?{//揽件图片
        return orderStateBeans?.find { it.state == 2 }
    }

    // Same first-match search as above, keyed on state 6.
    fun  getQcImageOrderStateBean():OrderStateBean?{//质检图片
        return orderStateBeans?.find { it.state == 6  }
    }

    // Same first-match search, keyed on state 7.
    fun getInServiceImageOrderStateBean(): OrderStateBean?{//作业中图片
        return orderStateBeans?.find { it.state == 7  }
    }
    // Same first-match search, keyed on state 9.
    fun getDeliveryImageOrderStateBean(): OrderStateBean?{//配送中图片
        return orderStateBeans?.find { it.state == 9  }
    }


    // One goods line of the order. Its reverse records sit in orderReverseResponse, which may be
    // null rather than empty.
    data class MemberOrderWashGood(
        val catalogFirstId: Int,
        val catalogFirstName: String?,
        val catalogSecondId: Int,
        val catalogSecondName: String?,
        val description: String?,
        val goodsExt: String?,
        val orderReverseResponse: List<OrderReverseResponse>?,
        val photoPath: String?,
        val projectId: Int,
        val projectName: String?,
        val quantity: Int,
        val expireTime: Long?,
        val skuId: Int,
        val skuName: String?,
        val skuPrice: Int
    ) {
    }


    // One step of the order's state history. The image getters above match on its state, and
    // getImageExtJson reads its extJson.
    data class OrderStateBean(
        val createTime: Long,
        val extJson: String?,
        val name: String?,
        val orderNo: String?,
        val remark: String?,
        val state: Int
    ) {
        /**
         * Null is mapped to "" so one isEmpty check covers both the null and the empty case. Any
         * exception while parsing also gives null, so a caller cannot tell bad JSON from missing
         * JSON.
         */
        fun getImageExtJson(): ImageExtJson? {
            val str = extJson ?: ""
            if (str.isEmpty()) return null
            return try {
                GsonUtils.stringToJson(str, ImageExtJson::class.java)
            } catch (e: Exception) {
                null
            }
        }

        /**
         * photoList stays a single String here and is not split into separate paths.
         */
        data class ImageExtJson(
            val photoList: String?
        ) {}
    }

    // One sub-order of the parent order, with its own fee, state and times count.
    data class OrderSubDetail(
        val createTime: Long,
        val name: String?,
        val orderFee: Int,
        val state: Int,
        val subOrderNo: String?,
        val times: Int
    ) {

    }
    // One reverse record for a goods line. Its time fields are Int, while the parent bean's time
    // fields are Long?.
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
        val revocationState: Int?,
        val type: Int
    )

    // Express exception record attached to the order. Its id is a String, while the parent's id is
    // an Int.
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
        val state: Int?
    )

    // Express query result for the order's package. It is matched to the order by orderNo and
    // packNo values carried in the data itself.
    data class OrderExpressQueryResponse(
        val bearer: Int,
        val day: String?,
        val direction: Int,
        val exceptionState: Int,
        val expireTime: Int,
        val expressId: Int,
        val expressNo: String?,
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

    // Factory exception record. Only orderLineJson has a parser here; fileJson is left as raw
    // text.
    data class OrderFactoryExceptionBean(
        val createTime: Long?,
        val exceptionState: Int,
        val exceptionType: Int,
        val fileJson: String?,
        val id: String?,
        val orderLineJson: String?,
        val remark: String?
    ) {
        // The empty check sits inside the try, so null, empty and unparsable input all end in the
        // same null. Text holding a JSON array of two objects yields a list of two
        // OrderLineJsonBean.
        fun getOrderLineJsonBean(): List<OrderLineJsonBean>? {
            return try {
                val str = orderLineJson ?: ""
                if (str.isEmpty()) null
                else GsonUtils.stringToListJson(str, OrderLineJsonBean::class.java)
            } catch (e: Exception) {
                null
            }
        }

        // One order line as stored in orderLineJson. Its own extJson is parsed separately by
        // getExtJsonBean.
        data class OrderLineJsonBean(
            val bizCode: String?,
            val businessId: Int,
            val businessName: String?,
            val businessType: Int,
            val catalogFirstId: Int,
            val catalogFirstName: String?,
            val catalogSecondId: Int,
            val catalogSecondName: String?,
            val description: String?,
            val exceptionQuantity: Int,
            val expressState: Int,
            val extJson: String?,
            val memberId: Int,
            val orderLineNo: String?,
            val orderNo: String?,
            val packNo: String?,
            val payState: Int,
            val photoPath: String?,
            val projectId: Int,
            val projectName: String?,
            val quantity: Int,
            val reverseQuantity: Int,
            val reverseState: Int,
            val reverseTotalFee: Int,
            val skuId: Int,
            val skuName: String?,
            val skuPrice: Int
        ) {
            /**
             * Same null, empty and failure handling as getOrderLineJsonBean, applied to one line's
             * extJson and called per line after the list is parsed.
             */
            fun getExtJsonBean(): ExtJsonBean? {
                return try {
                    val str = extJson ?: ""
                    if (str.isEmpty()) null
                    else
                        GsonUtils.stringToJson(str, ExtJsonBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }

            /**
             * All three fields are non-null Int, unlike the nullable amount fields in
             * OrderNormalExtJsonBean.
             */
            data class ExtJsonBean(
                val qualityDay: Int,
                val settlePrice: Int,
                val shoesNum: Int
            )
        }
    }


    // Parses the order-level extJson on every call. A caller that reads several fields should keep
    // the result rather than call this again. Null, empty or bad JSON returns null.
    fun getOrderNormalExtJson(): OrderNormalExtJsonBean? {
        val str = extJson ?: ""
        if (str.isEmpty()) return null
        return try {
            GsonUtils.stringToJson(str, OrderNormalExtJsonBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    // times is a non-null Int, while cutAmount, fullAmount and rate are nullable, so callers must
    // handle null for those three.
    data class OrderNormalExtJsonBean(
        val businessPhone: String?,
        val memberPhone: String?,
        val photoPath: String?,
        val serviceDate: String?,
        val serviceTime: String?,
        val times: Int,

        val cutAmount: Int?,
        val fullAmount: Int?,

        val rate:Int?,
    ){
    }

}
