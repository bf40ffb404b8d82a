/*
 * Maps numeric order status codes to the Chinese status text for two order kinds. It also holds
 * the NORMAL and WASH bizCode constants that the list screen uses to pick the detail page. Several
 * codes share one text, and any code without a match returns an empty string.
 */
package com.torlemex.common.ui.order

/**
 * 订单状态工具类
 * */
object OrderStateUtil {

    const val order_create_biz_code_normal = "NORMAL"
    const val order_create_biz_code_wash = "WASH"

    /** 获取普通订单状态文本 */
    fun getOrderNormalStateStr(status : Int, lastSubOrderState:Int) : String{
        when(status){
            0 -> { return "待付款" }
            1 -> { return "等待商家接单" }
            2 -> { return "待开始服务" }
            3 -> {
                // Status 3 is refined by lastSubOrderState: 0 and 1 are add-on order states, and
                // any other value reads the same as status 4.
                when(lastSubOrderState){
                    0 -> return "加单确认中"
                    1 -> return "加单待支付"
                    else -> return "进行中"
                }
            }
            4 -> { return "进行中" }
            // Both 5 and 6 show as completed.
            5 , 6 -> { return "已完成" }
            7 -> { return "已取消" }
            8 -> { return "商家拒绝" }
            9 -> { return "退款中" }
            10-> { return "同意退款"}
            11 ->{ return "拒绝退款"}
        }
        // Any status outside 0–11 falls through to here.
        return ""
    }

    /** 获取洗鞋订单状态文本 */
    fun getOrderWashStateStr(status : Int) : String{
        when(status){
            0 -> { return "待付款" }
            // Pairs and triples of wash codes collapse into one shared label.
            1,2 -> { return "待上门取件" }
            3,4 -> { return "配送中" }
            5 -> { return "质检中" }
            6 -> { return "服务中" }
            7,8,9 -> { return "派件中" }
            10 -> { return "待评价" }
            11 -> {return "已完成"}
            12 -> { return "已取消" }
            13 -> { return "已退款" }
        }
        // Any status outside 0–13 falls through to here.
        return ""
    }


}
