// Part of the backend stand-in (see BackendServer.kt): the member's wallet and balance flows, top-ups,
// bank cards and withdrawals, coupons and messages. Money is kept on the member in fen
// ("balanceAmount", "walletAmount"); each change that passes here is written to the "flows" table
// (purse "balance" or "wallet", cashType 2 income, 1 expense). A top-up goes through Alipay or WeChat
// Pay, billing services: it gets its order string or prepay request and adds nothing. Banks come from
// the seed's "banks". Coupons and messages are what a test's own call gave the member (giveCoupons,
// sendMessage at the end of this file).
@file:JvmName("WalletEndpoints")

package backend

import com.google.gson.JsonObject

internal fun BackendServer.installWalletEndpoints() {
    val flows = table("flows")
    val cards = table("bankCards")
    val coupons = table("coupons")
    val messages = table("messages")

    fun mine(rows: List<JsonObject>, memberId: Int) = rows.filter { it.int("memberId") == memberId }

    /** The flows of one purse between the startTime and endTime (seconds) that the app sends, newest first. */
    fun flowPage(call: BackendServer.Call, purse: String): BackendServer.Page {
        val from = call.fields["startTime"]?.toLongOrNull() ?: 0L
        val to = call.fields["endTime"]?.toLongOrNull() ?: Long.MAX_VALUE
        return call.page(mine(flows, memberOf(call)).filter {
            it.text("purse") == purse && it["createTime"].asLong in from..to
        }.reversed())
    }
    on("wallet/balancePage") { call -> flowPage(call, "balance") }
    on("wallet/walletPage") { call -> flowPage(call, "wallet") }

    on("wallet/recharge") { call ->
        val memberId = memberOf(call)
        val amount = call.number("orderFee")
        if (amount <= 0) throw BackendServer.Fail(500, "充值金额错误")
        val tradeNo = "R${nextId()}"
        when (call.number("payMethod")) {
            1 -> "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=$tradeNo" +
                "&total_amount=${"%.2f".format(amount / 100.0)}&timestamp=${now()}&sign=${BackendServer.md5(tradeNo + amount + memberId)}"
            2 -> JsonObject().apply {
                addProperty("appid", "wx0000000000000000")
                addProperty("partnerid", "1900000000")
                addProperty("prepayid", "wx$tradeNo")
                addProperty("package", "Sign=WXPay")
                addProperty("noncestr", BackendServer.md5(tradeNo).take(16))
                addProperty("timestamp", now().toString())
                addProperty("sign", BackendServer.md5("wx$tradeNo$amount"))
            }
            else -> throw BackendServer.Fail(500, "支付方式错误")
        }
    }

    on("bankList") { seed("banks") }
    on("bankCard/list") { call -> mine(cards, memberOf(call)) }
    on("bankCard/add") { call ->
        val memberId = memberOf(call)
        val phone = member(memberId).text("phone")
        if (call.text("smsCode").isEmpty() || smsCode(phone) != call.text("smsCode")) throw BackendServer.Fail(500, "验证码错误")
        cards.add(JsonObject().apply {
            addProperty("bankCardId", nextId())
            addProperty("memberId", memberId)
            addProperty("createTime", now())
            listOf("realName", "bankName", "bankCode", "bankIcon", "cardNo", "bankAddr").forEach { addProperty(it, call.text(it)) }
        })
        null
    }
    fun cardOf(call: BackendServer.Call) = mine(cards, memberOf(call)).firstOrNull { it.int("bankCardId") == call.number("bankCardId") }
        ?: throw BackendServer.Fail(500, "银行卡不存在")
    on("bankCard/update") { call ->
        val card = cardOf(call)
        listOf("realName", "bankName", "bankCode", "bankIcon", "cardNo", "bankAddr").forEach { card.addProperty(it, call.text(it)) }
        null
    }
    on("bankCard/delete") { call ->
        cards.remove(cardOf(call))
        null
    }

    on("order/withdraw") { call ->
        val memberId = memberOf(call)
        val member = member(memberId)
        val amount = call.number("orderFee")
        if (member["payPassword"] == null) throw BackendServer.Fail(500, "请先设置支付密码")
        if (member.text("payPassword") != call.text("payPassword")) throw BackendServer.Fail(500, "支付密码错误")
        if (amount < 1000 || amount > 200000 || amount % 1000 != 0) throw BackendServer.Fail(500, "提现金额错误")
        mine(cards, memberId).firstOrNull { it.text("cardNo") == call.text("cardNo") } ?: throw BackendServer.Fail(500, "银行卡不存在")
        val balance = member["balanceAmount"]?.asInt ?: 0
        if (balance < amount) throw BackendServer.Fail(500, "余额不足")
        member.addProperty("balanceAmount", balance - amount)
        flows.add(JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("purse", "balance")
            addProperty("cashType", 1)
            addProperty("orderFee", amount)
            addProperty("balance", balance - amount)
            addProperty("remark", "提现至${call.text("bankName")}(尾号${call.text("cardNo").takeLast(4)})")
            addProperty("createTime", now())
        })
        null
    }

    on("coupon/page") { call ->
        val limit = call.fields["limitFee"]?.toIntOrNull()
        val first = call.fields["catalogFirstId"]?.toIntOrNull()
        call.page(mine(coupons, memberOf(call)).filter { coupon ->
            (limit == null || coupon.int("limitFee") <= limit) && (first == null || coupon.int("catalogFirstId") in listOf(0, first))
        })
    }

    fun shown(call: BackendServer.Call) = mine(messages, memberOf(call)).filter { it.int("showType") == call.number("showType") }
    on("message/totalByState") { call ->
        val unread = shown(call).filter { it.int("readState") == 0 }
        JsonObject().apply {
            addProperty("msgOrderNum", unread.count { it.int("msgType") == 1 })
            addProperty("msgNotifyNum", unread.count { it.int("msgType") == 2 })
            addProperty("msgAdNum", unread.count { it.int("msgType") == 3 })
        }
    }
    on("message/readAll") { call ->
        shown(call).forEach { it.addProperty("readState", 1) }
        null
    }
    on("message/page") { call -> call.page(shown(call).filter { it.int("msgType") == call.number("msgType") }.reversed()) }
    on("message/read") { call ->
        val message = mine(messages, memberOf(call)).firstOrNull { it.int("messageId") == call.number("messageId") }
            ?: throw BackendServer.Fail(500, "消息不存在")
        message.addProperty("readState", 1)
        null
    }
}

/** Test-only: the newcomer coupons of the seed, given to [memberId]; returns their memberCouponIds. */
fun BackendServer.giveCoupons(memberId: Int): List<Int> = seed("newcomerCoupons").asJsonArray.map { seedCoupon ->
    seedCoupon.asJsonObject.apply {
        addProperty("memberCouponId", nextId())
        addProperty("memberId", memberId)
        table("coupons").add(this)
    }.int("memberCouponId")
}

/** Test-only: a message of [msgType] (1 order, 2 notice, 3 offer) sent to [memberId] for the user app (showType 1). */
fun BackendServer.sendMessage(memberId: Int, msgType: Int, title: String, content: String, link: String) {
    table("messages").add(JsonObject().apply {
        addProperty("messageId", nextId())
        addProperty("memberId", memberId)
        addProperty("showType", 1)
        addProperty("msgType", msgType)
        addProperty("title", title)
        addProperty("content", content)
        addProperty("link", link)
        addProperty("linkParam", "")
        addProperty("photoPath", "")
        addProperty("readState", 0)
        addProperty("createTime", now())
    })
}
