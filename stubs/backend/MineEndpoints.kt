// Part of the backend stand-in (see BackendServer.kt): the figures of the member's page (/indexNum),
// counted from what the member has here: the balance and wallet kept on the member (fen), and their
// coupons, orders and reviews in the tables that the other endpoints keep ("coupons", "orders",
// "comments"; a table that nothing fills yet counts 0). Order states as the order screens show
// them: 0 待付款, 1-2 waiting for service, 3-4 in progress, 5-6 served (to review, done).
package backend

import com.google.gson.JsonObject

internal fun BackendServer.installMineEndpoints() {
    on("indexNum") { call ->
        val memberId = memberOf(call)
        val member = member(memberId)
        fun mine(name: String) = table(name).filter { it["memberId"]?.asInt == memberId && it["deleted"] == null }
        val states = mine("orders").map { it.int("state") }
        JsonObject().apply {
            addProperty("balanceAmount", member["balanceAmount"]?.asInt ?: 0)
            addProperty("walletAmount", member["walletAmount"]?.asInt ?: 0)
            addProperty("couponNum", mine("coupons").size)
            addProperty("notPay", states.count { it == 0 })
            addProperty("service", states.count { it in 1..2 })
            addProperty("progress", states.count { it in 3..4 })
            addProperty("finish", states.count { it in 5..6 })
            addProperty("comment", mine("comments").size)
        }
    }
}
