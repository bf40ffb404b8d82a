// Part of the backend stand-in (see BackendServer.kt): re-service of a shoe-washing order, an after-sale
// record of type 4 in the table of WashReverseEndpoints.kt. The member asks for it once the shoes are
// on their way back or home (order states 7 to 11), with a remark and photos; the record then waits for
// the factory (401). Its progress, newest first, is its orderReverseReserviceStateBeans: 40901 等待上门取件,
// 40902 and 40903 配送中, 40904 质检中, 40905 服务中, 40906 and 40907 派件中, 40908 已送达, 40909 重新服务已完成.
// The wash operations that the after-sale details send with a reverseNo (confirm receipt, confirm the
// courier's or the factory's exception) act on the record (WashOrderEndpoints.kt hands them on). What
// the factory and the courier do (washMoveReservice, washRaiseReserviceException) is only called by a test.
@file:JvmName("WashReserviceEndpoints")

package backend

import com.google.gson.JsonObject

internal fun BackendServer.installWashReserviceEndpoints() {
    on("wash/order/reverse/reservice") { call ->
        val order = washOrder(call, 7, 8, 9, 10, 11)
        val (goods, quantity) = reversibleGoods(order, call, 0, "数量错误")
        newWashReverse(order, goods, 4, 401, quantity, 0, call.text("remark"), "提交重新服务申请", JsonObject().apply {
            addProperty("remark", call.text("remark"))
            addProperty("photoList", call.text("photoList"))
        })
        null
    }
}

/** The member's re-service record that a wash operation names by its reverseNo. */
internal fun BackendServer.reservice(call: BackendServer.Call): JsonObject =
    reverseOf(call).takeIf { it.int("type") == 4 } ?: throw BackendServer.Fail(500, "售后单不存在")

private fun reserviceStep(record: JsonObject, step: Int, name: String) {
    record.prepend("orderReverseReserviceStateBeans", JsonObject().apply {
        addProperty("reverseNo", record.text("reverseNo"))
        addProperty("reverseStateId", 1)
        addProperty("state", step)
        addProperty("name", name)
        addProperty("createTime", now())
        addProperty("extJson", "{}")
    })
}

/** Receipt of the re-served shoes (40908) confirmed: the re-service is done. */
internal fun BackendServer.reserviceReceived(call: BackendServer.Call): Any? {
    val record = reservice(call)
    if (record.objects("orderReverseReserviceStateBeans").firstOrNull()?.int("state") != 40908) throw BackendServer.Fail(500, "售后状态已改变，请刷新")
    reserviceStep(record, 40909, "重新服务已完成")
    washReverseStep(record, 410, "重新服务完成")
    return null
}

/**
 * Test-only: the factory and the courier move the re-service record [reverseNo] to [state] (403, 407 or
 * 409 重新服务中, 404 商家已拒绝, 411 重新服务关闭) with the progress [step] named [name] on top (0: none).
 */
fun BackendServer.washMoveReservice(reverseNo: String, state: Int, step: Int, name: String) {
    val record = table("washReverses").first { it.text("reverseNo") == reverseNo }
    if (record.int("state") != state) washReverseStep(record, state, name)
    if (step != 0) reserviceStep(record, step, name)
}

/** Test-only: as washRaiseException, on the re-service record [reverseNo]. */
fun BackendServer.washRaiseReserviceException(reverseNo: String, factory: Boolean, type: Int, remark: String) =
    raiseWashException(table("washReverses").first { it.text("reverseNo") == reverseNo }, factory, type, remark, 1)
