// Part of the backend stand-in (see BackendServer.kt): the after-sale (reverse) records of shoe-washing
// orders (WASH, WashOrderEndpoints.kt), kept in the table "washReverses". A record is a refund (type 1)
// or a re-service (type 4) of one SKU of an order, and also stands first in that SKU's
// orderReverseResponse, where the wash order details and the order tab's after-sale list read it. Its
// steps, newest first, are its orderReverseStateResponses (state, name, extJson with remark, reason,
// photoList, and an appeal's supply list with supplyNum); a re-service's progress is its
// orderReverseReserviceStateBeans.
// Reverse states, as the screens show them:
//   refund before pick-up: 100 退款申请, 101 系统同意退款, 102 退款成功;
//   refund asked by the member: 201 商家审核中, 202 退款关闭 (revoked), 203 退款成功, 204 商家已拒绝,
//     205 申诉审核中, 206 退款成功 (appeal won), 207 退款关闭 (appeal lost), 208 退款关闭 (appeal revoked),
//     209 退款成功, 210 退款关闭 (refused by the platform);
//   refund started by the factory: 301 商家发起，等待确认, 302 退款成功 (agreed), 303 申诉审核中 (can't be
//     revoked), 304 退款成功, 305 退款关闭, 306 退款关闭 (revoked), 307 退款成功, 308 退款关闭,
//     309 退款配送中, 310 退款完成;
//   re-service: 401 商家审核中, 402 重新服务关闭 (revoked), 403 重新服务中, 404 商家已拒绝, 405 申诉审核中,
//     406 重新服务关闭 (appeal revoked), 407 重新服务中, 408 重新服务关闭 (appeal lost), 409 重新服务中,
//     410 重新服务完成, 411 重新服务关闭.
// What the factory and the platform decide (washMoveReverse) is only called by a test.
@file:JvmName("WashReverseEndpoints")

package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The states in which a record is over: it may be deleted, and its SKU applied for again. */
internal val washReverseClosed = setOf(101, 102, 202, 203, 207, 208, 209, 210, 302, 305, 306, 307, 308, 310, 402, 406, 408, 411)

internal fun JsonObject.prepend(name: String, item: JsonObject) {
    val rest = getAsJsonArray(name) ?: JsonArray()
    add(name, JsonArray().apply { add(item); rest.forEach { add(it) } })
}

/**
 * The SKU of [order] that [call] names at skuList[[i]], with the quantity asked for ([wrongQuantity] when
 * out of range), if no after-sale of it is open.
 */
internal fun reversibleGoods(order: JsonObject, call: BackendServer.Call, i: Int, wrongQuantity: String): Pair<JsonObject, Int> {
    val goods = order.objects("memberOrderWashGoods").firstOrNull { it.int("skuId") == call.number("skuList[$i].skuId") }
        ?: throw BackendServer.Fail(500, "订单中没有该服务")
    val quantity = call.number("skuList[$i].quantity")
    if (quantity !in 1..goods.int("quantity")) throw BackendServer.Fail(500, wrongQuantity)
    if (goods.objects("orderReverseResponse").firstOrNull()?.let { it.int("state") !in washReverseClosed } == true) {
        throw BackendServer.Fail(500, "该服务已在售后中")
    }
    return goods to quantity
}

/**
 * A new after-sale record of [quantity] of [goods] (a row of [order]'s memberOrderWashGoods), of [type]
 * (1 refund, 4 re-service), asked for because of [reason], with its first step [name] at [state].
 */
internal fun BackendServer.newWashReverse(order: JsonObject, goods: JsonObject, type: Int, state: Int, quantity: Int, fee: Int,
                                          reason: String, name: String, ext: JsonObject): JsonObject {
    val id = nextId()
    val record = JsonObject().apply {
        addProperty("id", id)
        addProperty("reverseNo", "WR$id")
        addProperty("bizCode", "WASH")
        addProperty("memberId", order.int("memberId"))
        addProperty("orderNo", order.text("orderNo"))
        addProperty("businessId", order.int("businessId"))
        addProperty("businessName", order.text("businessName"))
        addProperty("type", type)
        addProperty("reserviceState", 0)
        addProperty("reverseQuantity", quantity)
        addProperty("reverseTotalFee", fee)
        addProperty("reverseReason", reason)
        addProperty("createTime", now())
        listOf("projectId", "projectName", "skuId", "skuName", "skuPrice", "photoPath").forEach { add(it, goods[it]) }
        add("orderReverseStateResponses", JsonArray())
        add("orderReverseReserviceStateBeans", JsonArray())
    }
    washReverseStep(record, state, name, ext)
    table("washReverses").add(record)
    goods.prepend("orderReverseResponse", record)
    return record
}

/** Moves [record] to [state], its step [name] (with [ext] as its extJson) on top of its steps. */
internal fun BackendServer.washReverseStep(record: JsonObject, state: Int, name: String, ext: JsonObject = JsonObject()) {
    record.addProperty("state", state)
    record.prepend("orderReverseStateResponses", JsonObject().apply {
        addProperty("id", nextId())
        addProperty("reverseNo", record.text("reverseNo"))
        addProperty("state", state)
        addProperty("name", name)
        addProperty("createTime", now())
        addProperty("extJson", ext.toString())
    })
}

/** The member's after-sale record that [call] names by its reverseNo, in one of [states] if given. */
internal fun BackendServer.reverseOf(call: BackendServer.Call, vararg states: Int): JsonObject {
    val memberId = memberOf(call)
    val record = table("washReverses").firstOrNull { it.text("reverseNo") == call.text("reverseNo") && it.int("memberId") == memberId }
        ?: throw BackendServer.Fail(500, "售后单不存在")
    if (states.isNotEmpty() && record.int("state") !in states) throw BackendServer.Fail(500, "售后状态已改变，请刷新")
    return record
}

internal fun BackendServer.installWashReverseEndpoints() {
    val reverses = table("washReverses")

    fun reasons() = seed("washReverseReasons").asJsonArray.map { it.asJsonObject }

    /** An appeal's or a supplement's reason and photos. */
    fun appeal(call: BackendServer.Call): JsonObject {
        if (call.text("reason").isEmpty()) throw BackendServer.Fail(500, "请填写申诉原因")
        if (call.text("photoList").isEmpty()) throw BackendServer.Fail(500, "请上传图片")
        return JsonObject().apply {
            addProperty("reason", call.text("reason"))
            addProperty("photoList", call.text("photoList"))
        }
    }

    on("orderReverse/simpleList") { call -> call.page(reasons()) }
    on("orderReverse/detail") { call -> reverseOf(call) }

    on("wash/order/reverse/refund") { call ->
        val order = washOrder(call, 1, 2, 7, 8, 9, 10, 11)
        val reason = reasons().firstOrNull { it.int("id") == call.fields["reverseReasonId"]?.toIntOrNull() }
            ?: throw BackendServer.Fail(500, "请选择退款原因")
        val lines = generateSequence(0) { it + 1 }.takeWhile { call.fields.containsKey("skuList[$it].skuId") }
            .map { reversibleGoods(order, call, it, "退款数量错误") }.toList()
        if (lines.isEmpty()) throw BackendServer.Fail(500, "请选择退款的服务")
        if (call.number("refundFee") != lines.sumOf { it.first.int("skuPrice") * it.second }) throw BackendServer.Fail(500, "退款金额错误")
        lines.forEach { (goods, quantity) ->
            newWashReverse(order, goods, 1, 201, quantity, goods.int("skuPrice") * quantity, reason.text("description"), "提交退款申请",
                JsonObject().apply {
                    addProperty("remark", reason.text("description"))
                    addProperty("photoList", call.text("photoList"))
                }).addProperty("remark", call.text("remark"))
        }
        null
    }

    on("wash/order/reverse/revoke") { call ->
        val record = reverseOf(call, 100, 201, 205, 401, 405)
        val (state, name) = when (record.int("state")) {
            100, 201 -> 202 to "撤销退款申请"
            205 -> 208 to "撤销申诉"
            401 -> 402 to "撤销重新服务"
            else -> 406 to "撤销申诉"
        }
        washReverseStep(record, state, name)
        null
    }
    on("wash/order/reverse/refund/confirm") { call ->
        washReverseStep(reverseOf(call, 301), 302, "同意退款")
        null
    }
    on("wash/order/reverse/delete") { call ->
        val record = reverseOf(call, *washReverseClosed.toIntArray())
        reverses.remove(record)
        table("orders").filter { it.text("orderNo") == record.text("orderNo") }.forEach { order ->
            order.objects("memberOrderWashGoods").forEach { it.getAsJsonArray("orderReverseResponse").remove(record) }
        }
        null
    }

    on("wash/order/reverse/appeal") { call ->
        val record = reverseOf(call, 204, 301, 404)
        val state = mapOf(204 to 205, 301 to 303, 404 to 405).getValue(record.int("state"))
        washReverseStep(record, state, "提交申诉", JsonObject().apply {
            add("supply", JsonArray().apply { add(appeal(call)) })
            addProperty("supplyNum", 0)
        })
        null
    }
    on("wash/order/reverse/supply") { call ->
        val step = reverseOf(call, 205, 303, 405).objects("orderReverseStateResponses").first()
        val ext = JsonParser.parseString(step.text("extJson")).asJsonObject
        if (ext.int("supplyNum") >= 3) throw BackendServer.Fail(500, "补充描述已达到上限")
        ext.getAsJsonArray("supply").add(appeal(call))
        ext.addProperty("supplyNum", ext.int("supplyNum") + 1)
        step.addProperty("extJson", ext.toString())
        null
    }
}

/** Test-only: the newest after-sale record of the wash order [orderNo], as the backend holds it. */
fun BackendServer.washReverse(orderNo: String): JsonObject = table("washReverses").last { it.text("orderNo") == orderNo }

/**
 * Test-only: the factory or the platform moves the after-sale record [reverseNo] to [state] with the step
 * [name], giving [reason] where it has one: e.g. 204 商家拒绝退款 with why, 301 a refund that the
 * factory starts, 203 or 206 a refund agreed.
 */
fun BackendServer.washMoveReverse(reverseNo: String, state: Int, name: String, reason: String) {
    val record = table("washReverses").first { it.text("reverseNo") == reverseNo }
    washReverseStep(record, state, name, JsonObject().apply { if (reason.isNotEmpty()) addProperty("reason", reason) })
}
