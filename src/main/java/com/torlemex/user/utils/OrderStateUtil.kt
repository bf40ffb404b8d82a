/*
 * Maps a main order status code to the label text shown for it, looking at the last add-on order's
 * state only when the main status is 3.
 */
package com.torlemex.user.utils

object OrderStateUtil {
    /**
     * 根据订单状态返回显示文字
     * @param status 主订单状态
     * @param lastSubOrderState 最后一笔加单状态（仅主订单状态\orderStatus==3有此参数返回）
     * @return show_string
     */
    fun order_child_state(status: Int, lastSubOrderState: Int): String {
        // Codes with no branch fall into the empty else, so an unknown status returns this empty
        // string.
        var show_string = ""
        when (status) {
            0 -> {
                show_string = "待付款"
            }
            1 -> {
                show_string = "等待商家接单"
            }
            2 -> {
                show_string = "待开始服务"
            }
            3 -> {
                // For example, status 3 with lastSubOrderState 0 gives "add-on being confirmed", 1
                // gives "add-on awaiting payment", and any other value gives "in progress", the
                // same label as status 4.
                show_string = when (lastSubOrderState) {
                    0 -> {
                        "加单确认中"
                    }
                    1 -> {
                        "加单待支付"
                    }
                    else -> {
                        "进行中"
                    }
                }
            }
            4 -> {
                show_string = "进行中"
            }
            // Status codes 5 and 6 both show as completed.
            5,6 -> {
                show_string = "已完成"
            }
            7 -> {
                show_string = "已取消"
            }
            8 -> {
                show_string = "商家拒绝"
            }
            9 -> {
                show_string = "退款中"
            }
            10 -> {
                show_string = "同意退款"
            }
            11 -> {
                show_string = "拒绝退款"
            }
            else -> {
            }
        }
        return show_string
    }
}
