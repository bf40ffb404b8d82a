/*
 * Carries the arguments of an order exception dialog as a Parcelable, so they can pass between
 * Android components. It also derives two read-only values: a display label for the exception
 * code, and a bean parsed from the JSON extra.
 */
package com.torlemex.common.ui.order.exception

import android.os.Parcelable
import com.torlemex.baselib.utils.GsonUtils
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LookOrderExceptionDialogExtras(
    var direction: Int? = -1,
    var exceptionType: Int? = -1,
    var remark: String? = "",
    var extJson: String? = ""
) : Parcelable {
    /**
     * 异常类型字符串
     */
    val exceptionTypeStr: String
        get() = when (exceptionType) {
            1 -> "无法履行取件责任"
            2 -> "物品异常"
            3 -> "用户地址有误"
            4 -> "密封异常"
            5 -> "配送异常"
            6 -> "无法取到订单商品"
            7 -> "密码锁丢失"
            else -> ""
        }

    val extJsonBean: ExtJsonBean?
        get() {
            val json = extJson ?: ""
            // Null or empty JSON returns null before parsing, and a parse exception also returns
            // null, so a missing extra and a malformed one look the same to callers.
            return if (json.isEmpty()) {
                null
            } else {
                try {
                    GsonUtils.stringToJson(json, ExtJsonBean::class.java)
                } catch (e: Exception) {
                    null
                }
            }

        }

    data class ExtJsonBean(
        val photoList: String?,
        val remark: String?,
        val type: String?
    )
}
