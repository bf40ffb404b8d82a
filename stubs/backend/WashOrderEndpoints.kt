// Part of the backend stand-in (see BackendServer.kt): what a member does with a shoe-washing order
// (WASH, created and paid by OrderEndpoints.kt) after it is paid: the address changed once, the
// courier's number, receipt extended once and confirmed, exceptions confirmed, storage photos, the
// evaluation. Wash order states, as the screens show them: 0 待付款, 1 待上门取件, 2 the same with the
// storage photos kept (a state entry in front), 3 配送中 (to the factory), 5 质检中, 6 服务中, 7 派件中,
// 9 已送达, 10 待评价, 11 已完成, 12 已取消, 13 已退款. The courier's and the factory's side
// (washMoveOrder, washRaiseException) is only called by a test.
@file:JvmName("WashOrderEndpoints")

package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

/** The tabs of the wash order list: 0 all, 1 待付款, 2 进行中, 3 待评价, 4 已完成. */
internal fun inWashTab(tab: Int, state: Int) = when (tab) {
    1 -> state == 0
    2 -> state in 1..9
    3 -> state == 10
    4 -> state in 11..13
    else -> true
}

/** The member's wash order that [call] names by its orderNo (or, without one, its packNo), in one of [states] if given. */
internal fun BackendServer.washOrder(call: BackendServer.Call, vararg states: Int): JsonObject {
    val memberId = memberOf(call)
    val order = table("orders").firstOrNull {
        it.int("memberId") == memberId && it.text("bizCode") == "WASH" &&
            (it.text("orderNo") == call.text("orderNo") || call.text("orderNo").isEmpty() && it.text("packNo") == call.text("packNo"))
    } ?: throw BackendServer.Fail(500, "订单不存在")
    if (states.isNotEmpty() && order.int("state") !in states) throw BackendServer.Fail(500, "订单状态已改变，请刷新")
    return order
}

internal fun BackendServer.installWashOrderEndpoints() {
    /** Points [target] (an order or a re-service record) at the member's address that [call] names. */
    fun readdress(target: JsonObject, call: BackendServer.Call) {
        val address = table("addresses").firstOrNull { it.int("addrId") == call.number("addrId") && it.int("memberId") == target.int("memberId") }
            ?: throw BackendServer.Fail(500, "地址不存在")
        target.addProperty("addrId", address.int("addrId"))
        target.addProperty("memberName", address.text("realName"))
        target.addProperty("phone", address.text("phone"))
        listOf("provinceName", "cityName", "districtName", "streetName", "addrDetail", "lat", "lon").forEach { target.add(it, address[it]) }
    }

    on("wash/order/address/update") { call ->
        val order = washOrder(call, 0)
        if ((order["addressChangeNum"]?.asInt ?: 0) >= 1) throw BackendServer.Fail(500, "抱歉，您已修改过地址。")
        readdress(order, call)
        order.addProperty("addressChangeNum", 1)
        null
    }
    on("wash/order/delay") { call ->
        val order = washOrder(call, 9)
        if ((order["delayNum"]?.asInt ?: 0) >= 1) throw BackendServer.Fail(500, "每笔订单只能延长一次")
        order.addProperty("delayNum", 1)
        null
    }
    on("wash/order/finish") { call ->
        if (call.text("reverseNo").isNotEmpty()) return@on reserviceReceived(call)
        val order = washOrder(call, 7, 9)
        order.addProperty("state", 10)
        order.addProperty("confirmTime", now())
        null
    }
    on("wash/order/store") { call ->
        val order = washOrder(call, 1)
        if (call.text("photoList").isEmpty()) throw BackendServer.Fail(500, "请上传图片")
        order.addProperty("state", 2)
        order.prepend("orderStateBeans", JsonObject().apply {
            addProperty("createTime", now())
            addProperty("orderNo", order.text("orderNo"))
            addProperty("state", 2)
            addProperty("extJson", JsonObject().apply { addProperty("photoList", call.text("photoList")) }.toString())
        })
        null
    }
    on("wash/order/exception/express/confirm") { call ->
        val order = if (call.text("reverseNo").isEmpty()) washOrder(call) else reservice(call)
        val exception = order.getAsJsonObject("orderExpressExceptionBean")?.takeIf { it.int("state") == 0 }
            ?: throw BackendServer.Fail(500, "没有待确认的异常")
        // the courier's type 3 (the address is wrong) is answered with the new address
        if (exception.int("exceptionType") == 3) readdress(order, call)
        exception.addProperty("state", 1)
        null
    }
    on("wash/order/exception/factory/confirm") { call ->
        val order = if (call.text("reverseNo").isEmpty()) washOrder(call, 5, 6) else reservice(call)
        val exception = order.getAsJsonObject("orderFactoryExceptionBean")?.takeIf { it.int("exceptionState") in listOf(101, 201) }
            ?: throw BackendServer.Fail(500, "没有待确认的异常")
        exception.addProperty("exceptionState", exception.int("exceptionState") + 1)
        null
    }
    on("washOrder/comment") { call ->
        val order = washOrder(call, 10)
        if (call.text("comment").isEmpty()) throw BackendServer.Fail(500, "请填写本次服务的评价")
        val member = member(order.int("memberId"))
        val images = call.text("filePaths").split(",").filter { it.isNotEmpty() }
        order.objects("memberOrderWashGoods").forEach { goods ->
            table("washOrderComments").add(0, JsonObject().apply {
                addProperty("id", nextId())
                addProperty("factoryId", order.int("businessId"))
                addProperty("memberId", order.int("memberId"))
                addProperty("memberName", member.text("nickName"))
                addProperty("phone", member.text("phone").replaceRange(3, 7, "****"))
                addProperty("photoPath", member.text("photoPath"))
                addProperty("orderNo", order.text("orderNo"))
                addProperty("projectId", goods.int("projectId"))
                addProperty("projectName", goods.text("projectName"))
                addProperty("score", call.number("score"))
                addProperty("expressScore", call.number("expressScore"))
                addProperty("comment", call.text("comment"))
                addProperty("hasPic", if (images.isEmpty()) 0 else 1)
                add("imgResponseList", JsonArray().apply {
                    images.forEachIndexed { i, path -> add(JsonObject().apply { addProperty("imgId", i + 1); addProperty("filePath", path) }) }
                })
                addProperty("createTime", now())
            })
        }
        order.addProperty("state", 11)
        order.addProperty("finishTime", now())
        null
    }
}

/**
 * Test-only: the courier's and the factory's side moves the wash order [orderNo] to [state]: 1 picked
 * up (with its state history), 3 on the way to the factory, 5 checked, 6 washed, 7 on the way back, 9
 * delivered by the courier whose phone is [courierPhone].
 */
fun BackendServer.washMoveOrder(orderNo: String, state: Int, courierPhone: String) {
    val order = table("orders").first { it.text("orderNo") == orderNo && it.text("bizCode") == "WASH" }
    order.addProperty("state", state)
    if (order["orderStateBeans"] == null) order.add("orderStateBeans", JsonArray())
    order.getAsJsonArray("orderStateBeans").add(JsonObject().apply {
        addProperty("createTime", now())
        addProperty("orderNo", orderNo)
        addProperty("state", state)
        addProperty("extJson", "{}")
    })
    order.add("orderExpressQueryResponse", JsonObject().apply {
        addProperty("phone", courierPhone)
        addProperty("direction", if (state < 5) 1 else 2)
    })
    when (state) {
        3 -> order.addProperty("pickupTime", now())
        9 -> order.addProperty("deliveryTime", now())
    }
}

/**
 * Test-only: an exception on the wash order [orderNo] that waits for the member: the factory's
 * (type 1 at the quality check, 2 in service) or the courier's (type 3: the address is wrong).
 */
fun BackendServer.washRaiseException(orderNo: String, factory: Boolean, type: Int, remark: String) {
    val order = table("orders").first { it.text("orderNo") == orderNo && it.text("bizCode") == "WASH" }
    raiseWashException(order, factory, type, remark, if (order.int("state") < 5) 1 else 2)
}

internal fun BackendServer.raiseWashException(target: JsonObject, factory: Boolean, type: Int, remark: String, direction: Int) {
    target.add(if (factory) "orderFactoryExceptionBean" else "orderExpressExceptionBean", JsonObject().apply {
        addProperty("id", nextId())
        addProperty("exceptionType", type)
        addProperty(if (factory) "exceptionState" else "state", if (factory) type * 100 + 1 else 0)
        addProperty("direction", direction)
        addProperty("remark", remark)
        addProperty("createTime", now())
    })
}
