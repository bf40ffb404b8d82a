// Part of the backend stand-in (see BackendServer.kt): a member's drop-in orders (NORMAL) and shoe-washing
// orders (WASH, from the factory's SKUs) from creation
// to payment, the order list and details, the member's operations on them (cancel, finish, police,
// plus orders, refunds, complaints, comments), the wallet, and the files that the app uploads.
// Alipay and WeChat Pay are billing services: an order paid with them gets its order string or
// prepay request and stays unpaid. Wallet and balance pay check the pay password and the amount.
// Order states, as the screens show them: 0 待付款, 1 等待接单, 2 待开始服务, 3 进行中 (plus orders),
// 4 服务完成待确认, 5 待评价, 6 已完成, 7 已取消, 8 技师拒单, 9 退款中, 10 同意退款, 11 拒绝退款.
// The functions at the end stand for the other side of an order (the technician, the wallet and pay
// settings screens): only a test calls them.
@file:JvmName("OrderEndpoints")

package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.nio.file.Files
import java.time.LocalDate

private fun JsonObject.orderGoods() = getAsJsonArray("memberOrderWashGoods").first().asJsonObject

/** The orders that the app's order tab asks for by memberOrderState: 0 all, 1 待付款, 2 进行中, 3 待评价, 4 已完成. */
private fun inTab(tab: Int, state: Int, bizCode: String) = if (bizCode == "WASH") inWashTab(tab, state) else when (tab) {
    1 -> state == 0
    2 -> state in 1..4 || state == 9
    3 -> state == 5
    4 -> state in 6..8 || state == 10 || state == 11
    else -> true
}

internal fun BackendServer.installOrderEndpoints() {
    val shop = Catalogue(this)
    val orders = table("orders")
    val files = Files.createTempDirectory("backend-files").toFile().apply { deleteOnExit() }

    fun orderOf(call: BackendServer.Call, memberId: Int = memberOf(call), orderNo: String = call.text("orderNo")) =
        orders.firstOrNull { it.text("orderNo") == orderNo && it.int("memberId") == memberId }
            ?: throw BackendServer.Fail(500, "订单不存在")

    fun expect(order: JsonObject, vararg states: Int) {
        if (order.int("state") !in states) throw BackendServer.Fail(500, "订单状态已改变，请刷新")
    }

    val wash = WashShop(this)

    /** A shoe-washing order: the factory's SKUs, fetched from and brought back to the address. */
    fun createWash(call: BackendServer.Call, memberId: Int, address: JsonObject): JsonObject {
        val factory = wash.factories.firstOrNull { it.int("factoryId") == call.number("businessId") } ?: throw BackendServer.Fail(500, "商家不存在")
        val metres = distanceMetres(factory["lat"].asDouble, factory["lon"].asDouble, address["lat"].asDouble, address["lon"].asDouble)
        if (metres > factory["orderDistance"].asDouble * 1000) throw BackendServer.Fail(500, "该地址不在服务范围")
        val lines = generateSequence(0) { it + 1 }.takeWhile { call.fields.containsKey("skuList[$it].skuId") }.map { i ->
            val (project, sku) = wash.sku(call.number("skuList[$i].skuId"))?.takeIf { it.first.int("factoryId") == factory.int("factoryId") }
                ?: throw BackendServer.Fail(500, "商家不提供该服务")
            Triple(project, sku, call.number("skuList[$i].quantity").coerceAtLeast(1))
        }.toList()
        if (lines.isEmpty()) throw BackendServer.Fail(500, "请选择服务项目")
        val orderFee = lines.sumOf { it.second.int("price") * it.third }
        if (call.number("orderFee") != orderFee) throw BackendServer.Fail(500, "订单金额错误")
        val id = nextId()
        val order = JsonObject().apply {
            addProperty("id", id)
            addProperty("orderNo", "W$id")
            addProperty("packNo", "P$id")
            addProperty("bizCode", "WASH")
            addProperty("memberId", memberId)
            addProperty("memberName", address.text("realName"))
            addProperty("phone", address.text("phone"))
            addProperty("businessId", factory.int("factoryId"))
            addProperty("businessName", factory.text("factoryName"))
            addProperty("addrId", address.int("addrId"))
            listOf("provinceName", "cityName", "districtName", "streetName", "addrDetail", "lat", "lon").forEach { add(it, address[it]) }
            addProperty("orderFee", orderFee)
            addProperty("payFee", call.number("payFee"))
            addProperty("remark", call.fields["remark"] ?: "")
            addProperty("createTime", now())
            addProperty("state", 0)
            add("memberOrderWashGoods", JsonArray().apply {
                lines.forEach { (project, sku, quantity) ->
                    add(JsonObject().apply {
                        addProperty("projectId", project.int("projectId"))
                        addProperty("projectName", project.text("projectName"))
                        addProperty("description", project.text("description"))
                        addProperty("photoPath", sku.text("photoPath"))
                        addProperty("skuId", sku.int("skuId"))
                        addProperty("skuName", sku.text("sku"))
                        addProperty("skuPrice", sku.int("price"))
                        addProperty("quantity", quantity)
                        add("orderReverseResponse", JsonArray())
                    })
                }
            })
            add("orderSubDetailList", JsonArray())
            add("orderSubList", JsonArray())
        }
        orders.add(order)
        return JsonObject().apply {
            addProperty("bizCode", "WASH")
            addProperty("orderNo", order.text("orderNo"))
            addProperty("packNo", order.text("packNo"))
        }
    }

    on("v2/order/create") { call ->
        val memberId = memberOf(call)
        if (call.text("bizCode") == "WASH") {
            val address = table("addresses").firstOrNull { it.int("addrId") == call.number("addrId") && it.int("memberId") == memberId }
                ?: throw BackendServer.Fail(500, "地址不存在")
            return@on createWash(call, memberId, address)
        }
        if (call.text("bizCode") != "NORMAL") throw BackendServer.Fail(500, "业务不存在")
        val address = table("addresses").firstOrNull { it.int("addrId") == call.number("addrId") && it.int("memberId") == memberId }
            ?: throw BackendServer.Fail(500, "地址不存在")
        val tech = shop.tech(call.number("businessId")) ?: throw BackendServer.Fail(500, "技师不存在")
        val skuId = call.number("skuList[0].skuId")
        val project = shop.projectsOf(tech).firstOrNull { p -> p.objects("skus").any { it.int("skuId") == skuId } }
            ?: throw BackendServer.Fail(500, "技师不提供该服务")
        val sku = project.objects("skus").first { it.int("skuId") == skuId }
        val quantity = call.fields["skuList[0].quantity"]?.toIntOrNull() ?: 1
        val metres = distanceMetres(tech["lat"].asDouble, tech["lon"].asDouble, address["lat"].asDouble, address["lon"].asDouble)
        if (metres > tech["orderDistance"].asDouble * 1000) throw BackendServer.Fail(500, "该地址不在技师服务范围")
        val day = runCatching { LocalDate.parse(call.text("serviceDate")) }.getOrNull()
        val slot = day?.let { timeSlots(it) }?.firstOrNull { it.text("period") == call.text("serviceTime") }
        if (slot == null || slot.int("state") != 0) throw BackendServer.Fail(500, "该时间不可预约，请重新选择")
        val id = nextId()
        val member = member(memberId)
        val order = JsonObject().apply {
            addProperty("id", id)
            addProperty("orderNo", "N$id")
            addProperty("packNo", "P$id")
            addProperty("bizCode", "NORMAL")
            addProperty("memberId", memberId)
            addProperty("memberName", address.text("realName"))
            addProperty("phone", address.text("phone"))
            addProperty("memberRealPhone", member.text("phone"))
            addProperty("memberHeadImage", member.text("photoPath"))
            addProperty("businessId", tech.int("techId"))
            addProperty("businessName", tech.text("name"))
            addProperty("nickName", tech.text("nickName"))
            addProperty("techHeadImage", tech.text("photoPath"))
            addProperty("techRealPhone", seed("techPhones").asJsonObject[tech.int("techId").toString()]?.asString ?: "")
            addProperty("addrId", address.int("addrId"))
            listOf("provinceName", "cityName", "districtName", "streetName", "addrDetail", "lat", "lon").forEach { add(it, address[it]) }
            addProperty("distance", metres.toDouble())
            addProperty("orderFee", call.number("orderFee"))
            addProperty("payFee", call.number("payFee"))
            addProperty("trafficFee", call.fields["trafficFee"]?.toIntOrNull() ?: 0)
            // the app charges an unpaid order skuPrice × quantity + trafficFee − couponFee: what the order takes
            // off the list price (a coupon, the activity discount) is kept as its couponFee
            addProperty("couponFee", sku.int("skuPrice") * quantity + int("trafficFee") - call.number("payFee"))
            addProperty("remark", call.fields["remark"] ?: "")
            addProperty("createTime", now())
            addProperty("state", 0)
            addProperty("extJson", JsonObject().apply {
                addProperty("serviceDate", call.text("serviceDate"))
                addProperty("serviceTime", call.text("serviceTime"))
                addProperty("times", sku.int("skuTimes"))
                addProperty("photoPath", project.text("photoPath"))
                if (shop.rate(project) > 0) addProperty("rate", shop.rate(project))
                if (shop.cutAmount(project) > 0) addProperty("cutAmount", shop.cutAmount(project))
                if (shop.fullAmount(project) > 0) addProperty("fullAmount", shop.fullAmount(project))
            }.toString())
            add("memberOrderWashGoods", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("projectId", project.int("projectId"))
                    addProperty("projectName", project.text("projectName"))
                    addProperty("catalogFirstId", project.int("catalogFirstId"))
                    addProperty("catalogFirstName", shop.firstCatalog(project).text("catalogFirstName"))
                    addProperty("catalogSecondId", project.int("catalogSecondId"))
                    addProperty("catalogSecondName", shop.secondCatalog(project).text("catalogSecondName"))
                    addProperty("description", project.text("description"))
                    addProperty("photoPath", sku.text("skuPhotoPath"))
                    addProperty("skuId", skuId)
                    addProperty("skuName", sku.text("skuName"))
                    addProperty("skuPrice", sku.int("skuPrice"))
                    addProperty("quantity", quantity)
                    addProperty("goodsExt", JsonObject().apply {
                        addProperty("times", sku.int("skuTimes"))
                        addProperty("unit", sku.text("skuUnit"))
                    }.toString())
                    add("orderReverseResponse", JsonArray())
                })
            })
            add("orderSubDetailList", JsonArray())
            add("orderSubList", JsonArray())
        }
        orders.add(order)
        JsonObject().apply {
            addProperty("bizCode", "NORMAL")
            addProperty("orderNo", order.text("orderNo"))
            addProperty("packNo", order.text("packNo"))
        }
    }

    on("v2/order/pay") { call ->
        val memberId = memberOf(call)
        val subOrderNo = call.fields["subOrderNo"].orEmpty()
        val pack = orders.filter { it.int("memberId") == memberId && it.text("packNo") == call.fields["packNo"] }
        // a plus order is paid on its own; else every order of the pack
        val sub = if (subOrderNo.isEmpty()) null else pack.flatMap { it.objects("orderSubDetailList") }
            .firstOrNull { it.text("subOrderNo") == subOrderNo } ?: throw BackendServer.Fail(500, "加单不存在")
        if (sub == null && pack.isEmpty()) throw BackendServer.Fail(500, "订单不存在")
        if (sub == null && pack.any { it.int("state") != 0 } || sub != null && sub.int("state") != 1) {
            throw BackendServer.Fail(500, "订单已支付或已关闭")
        }
        val amount = sub?.int("orderFee") ?: pack.sumOf { it.int("payFee") }
        val tradeNo = if (sub == null) call.text("packNo") else subOrderNo
        when (call.number("payType")) {
            // Unlike a real Alipay app-pay order string, which carries out_trade_no and
            // total_amount inside a biz_content JSON and adds sign_type with an RSA signature,
            // this string puts them at the top level and signs with an MD5 of tradeNo and amount,
            // so the Alipay SDK cannot complete a payment with it.
            1 -> "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=$tradeNo" +
                "&total_amount=${"%.2f".format(amount / 100.0)}&timestamp=${now()}&sign=${BackendServer.md5(tradeNo + amount)}"
            // In WeChat Pay the sign is a hash over all the sorted fields plus the merchant's key;
            // here it is an MD5 of "wx", tradeNo and amount alone, so it is not a signature that
            // WeChat Pay checks out.
            2 -> JsonObject().apply {
                addProperty("appid", "wx0000000000000000")
                addProperty("partnerid", "1900000000")
                addProperty("prepayid", "wx$tradeNo")
                addProperty("package", "Sign=WXPay")
                addProperty("noncestr", BackendServer.md5(tradeNo).take(16))
                addProperty("timestamp", now().toString())
                addProperty("sign", BackendServer.md5("wx$tradeNo$amount"))
            }
            3, 4 -> {
                val member = member(memberId)
                val purse = if (call.number("payType") == 3) "walletAmount" else "balanceAmount"
                if (member["payPassword"] == null) throw BackendServer.Fail(500, "请先设置支付密码")
                if (member.text("payPassword") != call.text("payPassword")) throw BackendServer.Fail(500, "支付密码错误")
                val money = member[purse]?.asInt ?: 0
                if (money < amount) throw BackendServer.Fail(500, "余额不足")
                member.addProperty(purse, money - amount)
                if (sub != null) {
                    sub.addProperty("state", 2)
                    pack.forEach { it.addProperty("lastSubOrderState", 2) }
                } else {
                    pack.forEach {
                        it.addProperty("state", 1)
                        it.addProperty("payTime", now())
                    }
                }
                null
            }
            else -> throw BackendServer.Fail(500, "支付方式错误")
        }
    }

    on("wallet/get") { call ->
        val member = member(memberOf(call))
        JsonObject().apply {
            addProperty("balanceAmount", member["balanceAmount"]?.asInt ?: 0)
            addProperty("walletAmount", member["walletAmount"]?.asInt ?: 0)
            addProperty("todayWinFee", 0)
        }
    }

    on("orderWash/page") { call ->
        val memberId = memberOf(call)
        val tab = call.fields["memberOrderState"]?.toIntOrNull() ?: 0
        call.page(orders.filter {
            it.int("memberId") == memberId && it.text("bizCode") == call.text("bizCode") && it["deleted"] == null && inTab(tab, it.int("state"), it.text("bizCode"))
        }.sortedByDescending { it.int("id") }.map { order ->
            order.deepCopy().apply {
                add("orderSubList", JsonArray().apply {
                    order.objects("orderSubDetailList").forEach { sub ->
                        add(JsonObject().apply { listOf("name", "orderFee", "subOrderNo").forEach { add(it, sub[it]) } })
                    }
                })
            }
        })
    }
    on("orderWash/detail") { call -> orderOf(call) }
    on("order/delete") { call ->
        val order = orderOf(call)
        expect(order, 7, 8, 10)
        order.addProperty("deleted", true)
        null
    }

    on("v2/order/cancel") { call ->
        val memberId = memberOf(call)
        val pack = orders.filter { it.int("memberId") == memberId && it.text("packNo") == call.text("packNo") }
        if (pack.isEmpty()) throw BackendServer.Fail(500, "订单不存在")
        pack.forEach { expect(it, 0) }
        pack.forEach { it.addProperty("state", if (it.text("bizCode") == "WASH") 12 else 7) }
        null
    }
    on("order/finish") { call ->
        val order = orderOf(call)
        expect(order, 1, 2, 4)
        order.addProperty("state", 5)
        order.addProperty("finishTime", now())
        null
    }
    on("order/police") { call ->
        val order = orderOf(call)
        if (call.text("phone").isEmpty()) throw BackendServer.Fail(500, "报警电话为空")
        table("alarms").add(JsonObject().apply {
            addProperty("orderNo", order.text("orderNo"))
            addProperty("phone", call.text("phone"))
            addProperty("createTime", now())
        })
        null
    }
    on("order/getSecretPhone") { call -> secretPhone(orderOf(call).text("techRealPhone")) }
    on("order/getSecretPhoneByPhone") { call -> secretPhone(call.text("techPhone")) }

    on("orderSub/confirm") { call ->
        val order = orderOf(call)
        expect(order, 3)
        val sub = order.objects("orderSubDetailList").lastOrNull()?.takeIf { it.int("state") in 0..1 }
            ?: throw BackendServer.Fail(500, "没有待处理的加单")
        sub.addProperty("state", 1)
        order.addProperty("lastSubOrderState", 1)
        val member = member(order.int("memberId"))
        JsonObject().apply {
            addProperty("subOrderNo", sub.text("subOrderNo"))
            addProperty("orderFee", sub.int("orderFee"))
            addProperty("createTime", sub.int("createTime"))
            addProperty("techName", order.text("nickName"))
            addProperty("balance", member["balanceAmount"]?.asInt ?: 0)
            addProperty("wallet", member["walletAmount"]?.asInt ?: 0)
        }
    }
    on("orderSub/refuse") { call ->
        val order = orderOf(call)
        expect(order, 3)
        val sub = order.objects("orderSubDetailList").lastOrNull()?.takeIf { it.int("state") in 0..1 }
            ?: throw BackendServer.Fail(500, "没有待处理的加单")
        sub.addProperty("state", 3)
        order.addProperty("lastSubOrderState", 3)
        null
    }

    on("order/refund") { call ->
        val order = orderOf(call)
        expect(order, 1, 2)
        val fee = call.number("refundFee")
        if (fee < 0 || fee > order.int("payFee")) throw BackendServer.Fail(500, "退款金额错误")
        if (call.text("refundReason").isEmpty()) throw BackendServer.Fail(500, "请输入退款原因")
        val goods = order.orderGoods()
        val id = nextId()
        goods.getAsJsonArray("orderReverseResponse").add(JsonObject().apply {
            addProperty("id", id)
            addProperty("reverseNo", "R$id")
            addProperty("orderNo", order.text("orderNo"))
            addProperty("bizCode", order.text("bizCode"))
            addProperty("type", 1)
            addProperty("state", 201)
            addProperty("reverseTotalFee", fee)
            addProperty("reverseQuantity", goods.int("quantity"))
            addProperty("reverseReason", call.text("refundReason"))
            addProperty("picture", call.fields["filePaths"] ?: "")
            addProperty("createTime", now())
            listOf("projectId", "projectName", "skuId", "skuName", "skuPrice", "photoPath").forEach { add(it, goods[it]) }
        })
        order.addProperty("stateBeforeRefund", order.int("state"))
        order.addProperty("state", 9)
        null
    }
    on("order/refundCancel") { call ->
        val order = orderOf(call)
        expect(order, 9)
        val reverse = order.orderGoods().objects("orderReverseResponse")
            .firstOrNull { it.text("reverseNo") == call.text("refundNo") && it.int("state") == 201 }
            ?: throw BackendServer.Fail(500, "退款单不存在")
        reverse.addProperty("state", 202)
        order.addProperty("state", order.int("stateBeforeRefund"))
        null
    }
    on("orderReverse/page") { call ->
        val memberId = memberOf(call)
        call.page(orders.filter { it.int("memberId") == memberId && it.text("bizCode") == call.text("bizCode") }.flatMap { order ->
            order.objects("memberOrderWashGoods").flatMap { it.objects("orderReverseResponse") }.map { reverse ->
                reverse.deepCopy().apply {
                    addProperty("businessId", order.int("businessId"))
                    addProperty("businessName", order.text("businessName"))
                }
            }
        }.sortedByDescending { it.int("id") })
    }

    on("report/add") { call ->
        val order = orderOf(call)
        if (call.number("reportType") !in 1..9) throw BackendServer.Fail(500, "未选择投诉分类")
        if (call.text("detail").isEmpty()) throw BackendServer.Fail(500, "请输入投诉内容")
        table("reports").add(JsonObject().apply {
            addProperty("orderNo", order.text("orderNo"))
            listOf("type", "userId", "reportType", "detail", "filePaths").forEach { addProperty(it, call.fields[it]) }
            addProperty("createTime", now())
        })
        null
    }

    on("order/comment") { call ->
        val order = orderOf(call)
        expect(order, 5)
        if (call.text("comment").isEmpty()) throw BackendServer.Fail(500, "请填写商家的评价")
        val goods = order.orderGoods()
        table("comments").add(JsonObject().apply {
            addProperty("id", nextId())
            addProperty("memberId", order.int("memberId"))
            addProperty("orderNo", order.text("orderNo"))
            addProperty("bizCode", order.text("bizCode"))
            addProperty("businessId", order.int("businessId"))
            addProperty("nickName", order.text("nickName"))
            addProperty("techName", order.text("businessName"))
            addProperty("photoPath", order.text("techHeadImage"))
            addProperty("score", call.fields["score"]?.toFloatOrNull() ?: 0f)
            addProperty("comment", call.text("comment"))
            addProperty("commentFiles", call.fields["filePaths"] ?: "")
            addProperty("createTime", now())
            addProperty("projectPhotoPath", goods.text("photoPath"))
            addProperty("price", goods.int("skuPrice"))
            addProperty("num", goods.int("quantity"))
            listOf("projectId", "projectName", "description", "skuId", "skuName").forEach { add(it, goods[it]) }
            addProperty("times", JsonParser.parseString(order.text("extJson")).asJsonObject.int("times"))
            addProperty("unit", "次")
        })
        order.addProperty("state", 6)
        null
    }
    on("order/commentPage") { call ->
        val memberId = memberOf(call)
        val withPictures = call.fields["hasPic"] == "1"
        call.page(table("comments").filter { it.int("memberId") == memberId && (!withPictures || it.text("commentFiles").isNotEmpty()) }
            .sortedByDescending { it.int("id") })
    }

    on("fileUpload") { call ->
        val (name, bytes) = call.files["file"] ?: throw BackendServer.Fail(500, "没有上传文件")
        val file = File(files, "${nextId()}-${name.substringAfterLast('/')}")
        file.writeBytes(bytes)
        JsonObject().apply { addProperty("uriAddr", file.toURI().toString()) }
    }
}

/** A virtual number that rings [phone] for this call: 170 and the last eight digits scrambled. */
private fun secretPhone(phone: String): String {
    if (phone.isEmpty()) throw BackendServer.Fail(500, "未获取到技师电话")
    return "170" + BackendServer.md5(phone).filter { it.isDigit() }.padEnd(8, '0').take(8)
}

/** The parts of a multipart body by name: the file name (empty for a plain field) and the bytes. */
internal fun multipartParts(contentType: String, body: ByteArray): Map<String, Pair<String, ByteArray>> {
    val boundary = ("--" + contentType.substringAfter("boundary=").trim('"')).toByteArray()
    val parts = HashMap<String, Pair<String, ByteArray>>()
    var at = indexOf(body, boundary, 0)
    while (at >= 0) {
        val start = at + boundary.size + 2
        val next = indexOf(body, boundary, start)
        if (next < 0) break
        val headerEnd = indexOf(body, "\r\n\r\n".toByteArray(), start)
        val headers = String(body, start, headerEnd - start, Charsets.UTF_8)
        val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
        val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: ""
        parts[name] = fileName to body.copyOfRange(headerEnd + 4, next - 2)
        at = next
    }
    return parts
}

private fun indexOf(data: ByteArray, part: ByteArray, from: Int): Int {
    outer@ for (i in from..data.size - part.size) {
        for (j in part.indices) if (data[i + j] != part[j]) continue@outer
        return i
    }
    return -1
}

private fun BackendServer.orderNamed(orderNo: String) =
    table("orders").firstOrNull { it.text("orderNo") == orderNo } ?: throw IllegalArgumentException("no order $orderNo")

/** Test-only: what the wallet and pay settings would give [memberId]: a balance and a wallet (fen), a verified identity and a pay password. */
fun BackendServer.giveMoney(memberId: Int, balanceAmount: Int, walletAmount: Int, payPassword: String) {
    member(memberId).apply {
        addProperty("balanceAmount", balanceAmount)
        addProperty("walletAmount", walletAmount)
        addProperty("identifyState", 1)
        addProperty("setPayPasswordState", 1)
        addProperty("payPassword", BackendServer.md5(payPassword))
    }
}

/** Test-only: the technician's side moves [orderNo] to [state] (2 accepted, 3 serving, 4 served, 8 refused, 10/11 refund agreed/refused). */
fun BackendServer.techMoveOrder(orderNo: String, state: Int) {
    val order = orderNamed(orderNo)
    order.addProperty("state", state)
    when (state) {
        4 -> order.addProperty("finishTime", now())
        8 -> {
            order.addProperty("disagreeTime", now())
            order.addProperty("disagreeReason", "技师临时有事，无法上门")
        }
        10, 11 -> order.orderGoods().objects("orderReverseResponse").filter { it.int("state") == 201 }
            .forEach { it.addProperty("state", if (state == 10) 203 else 204) }
    }
}

/** Test-only: the technician asks for a plus order (more time) on a serving order; the member confirms or refuses it. */
fun BackendServer.techPlusOrder(orderNo: String, name: String, orderFee: Int, times: Int) {
    val order = orderNamed(orderNo)
    order.addProperty("state", 3)
    order.addProperty("lastSubOrderState", 0)
    order.getAsJsonArray("orderSubDetailList").add(JsonObject().apply {
        addProperty("subOrderNo", "S${nextId()}")
        addProperty("name", name)
        addProperty("orderFee", orderFee)
        addProperty("times", times)
        addProperty("state", 0)
        addProperty("createTime", now())
    })
}

/** Test-only: an order as the backend holds it. */
fun BackendServer.order(orderNo: String): JsonObject = orderNamed(orderNo)
