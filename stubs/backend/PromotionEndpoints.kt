// Part of the backend stand-in (see BackendServer.kt): the promotions of activitylib. The discount and
// full-reduction zones, good technicians and zone rules come from seed.json (zones, zoneSchedules,
// zoneRules, goodTechIds, activities); the invite-for-rewards page reads the seed's invitations and the
// friends' consumption, and keeps the member's lottery draws and claimed awards in memory. Times in the
// seed's invitations and consumption are days before now, so that date filters meet them.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlin.random.Random

private fun JsonArray.addAll(items: List<JsonObject>) = apply { items.forEach { add(it) } }

private fun nowSeconds() = System.currentTimeMillis() / 1000

private fun day(seconds: Long): LocalDate = Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).toLocalDate()

/** Rows between the call's optional startTime and endTime (seconds), by their createTime. */
private fun BackendServer.Call.inRange(rows: List<JsonObject>): List<JsonObject> {
    val start = fields["startTime"]?.toLongOrNull()
    val end = fields["endTime"]?.toLongOrNull()
    return rows.filter { (start == null || it["createTime"].asLong >= start) && (end == null || it["createTime"].asLong <= end) }
}

/** The zone's projects with the technicians offering them, as ProjectBean and GoodProject rows. */
private fun Catalogue.zoneRows(zone: JsonObject, where: Where?, recently: String) =
    zone.ints("projectIds").mapNotNull { project(it) }.flatMap { project ->
        techsOf(project).map { tech ->
            val sku = firstSku(project)
            val reach = reach(tech, where)
            val price = sku.int("skuPrice")
            val activityPrice = when (zone.text("type")) {
                "discount" -> price * zone.int("rate") / 100
                "cut" -> if (price >= zone.int("fullAmount")) price - zone.int("cutAmount") else price
                else -> price
            }
            JsonObject().apply {
                addProperty("techId", tech.int("techId"))
                addProperty("projectId", project.int("projectId"))
                addProperty("projectName", project.text("projectName"))
                addProperty("catalogFirstId", project.int("catalogFirstId"))
                addProperty("photoPath", project.text("photoPath"))
                addProperty("price", price)
                addProperty("activityPrice", activityPrice)
                addProperty("times", sku.int("skuTimes"))
                addProperty("orderNum", project.int("orderNum"))
                addProperty("score", tech["score"].asFloat)
                addProperty("districtName", tech.text("districtName"))
                addProperty("distance", reach.metres.toDouble())
                addProperty("diffTime", reach.seconds)
                addProperty("isAllow", if (reach.allowed) 1 else 0)
                addProperty("recentlyTime", recently)
            }
        }
    }

/** The member's invitations: those it made itself (direct) and those its invitees made (indirect). */
private class Invites(server: BackendServer, memberId: Int) {
    private val all = server.seed("invitations").asJsonArray.map { it.asJsonObject }.map { row ->
        row.deepCopy().apply { addProperty("createTime", nowSeconds() - row.int("daysAgo") * 86400L) }
    }
    private val phone = server.member(memberId).text("phone")
    val direct = all.filter { it.text("inviterPhone") == phone }
    val indirect = all.filter { row -> direct.any { it.text("phone") == row.text("inviterPhone") } }

    /** InviteDetailsList rows: a direct one names the friend, an indirect one the friend and who the friend invited. */
    fun details(rows: List<JsonObject>) = rows.sortedByDescending { it["createTime"].asLong }.map { row ->
        val isDirect = row in direct
        JsonObject().apply {
            addProperty("id", row.int("id"))
            addProperty("concern", if (isDirect) "分享邀请" else "好友邀请")
            addProperty("createTime", row["createTime"].asLong)
            addProperty("inviterPhone", if (isDirect) row.text("phone") else row.text("inviterPhone"))
            addProperty("passivenessMemberPhone", if (isDirect) null else row.text("phone"))
            addProperty("state", row.int("state"))
        }
    }
}

/** Page pn of [rows], grouped by day as the detail pages read them: by default {day, inviteDetailsList}. */
private fun BackendServer.Call.byDay(
    rows: List<JsonObject>,
    group: (LocalDate, List<JsonObject>) -> JsonObject = { date, list ->
        JsonObject().apply {
            addProperty("day", date.format(DateTimeFormatter.ISO_LOCAL_DATE))
            add("inviteDetailsList", JsonArray().addAll(list))
        }
    }
): JsonArray {
    val pn = (fields["pn"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val ps = (fields["ps"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
    return JsonArray().addAll(rows.drop((pn - 1) * ps).take(ps).groupBy { day(it["createTime"].asLong) }.map { (date, list) -> group(date, list) })
}

internal fun BackendServer.installPromotionEndpoints() {
    val shop = Catalogue(this)
    val invite = seed("invitePolite").asJsonObject
    val schedules = seed("zoneSchedules").asJsonArray.map { it.asJsonObject }
    fun zone(id: Int?) = shop.zones.firstOrNull { it.int("activityId") == id } ?: throw BackendServer.Fail(500, "活动不存在")
    fun catalogName(id: Int) = shop.catalogs.firstOrNull { it.int("catalogFirstId") == id }?.text("catalogFirstName") ?: ""
    fun catalogs(ids: List<Int>) = JsonArray().addAll(ids.distinct().map { id ->
        JsonObject().apply {
            addProperty("catalogFirstId", id)
            addProperty("catalogFirstName", catalogName(id))
        }
    })

    // A discount or full-reduction zone, its featured projects and its catalogs, then its projects page by page.
    on("zoneProject/baseInfo") { call ->
        val zone = zone(call.fields["activityId"]?.toIntOrNull())
        val rows = shop.zoneRows(zone, call.where(), recentlyTime())
        JsonObject().apply {
            addProperty("activityId", zone.int("activityId"))
            addProperty("activityName", zone.text("activityName"))
            addProperty("photoPath", zone.text("photoPath"))
            addProperty("rate", zone["rate"]?.asInt ?: 0)
            addProperty("fullAmount", zone["fullAmount"]?.asInt ?: 0)
            addProperty("cutAmount", zone["cutAmount"]?.asInt ?: 0)
            // each project once, with its best-rated technician
            add("goodProjectList", JsonArray().addAll(rows.groupBy { it.int("projectId") }.values.map { offers ->
                offers.maxByOrNull { it["score"].asFloat }!!.deepCopy().apply {
                    addProperty("distance", get("distance").asDouble.toInt())
                    addProperty("score", get("score").asFloat.toString())
                }
            }))
            add("zoneCatalogList", catalogs(rows.map { it.int("catalogFirstId") }))
        }
    }
    on("zoneProject/discountCutProjectPage") { call ->
        val zone = zone(call.fields["activityId"]?.toIntOrNull())
        val catalog = call.fields["catalogFirstId"]?.toIntOrNull()?.takeIf { it != -1 }
        val opened = call.fields["projectId"]?.toIntOrNull()
        val rows = shop.zoneRows(zone, call.where(), recentlyTime())
            .filter { catalog == null || it.int("catalogFirstId") == catalog }
            .sortedWith(compareByDescending<JsonObject> { it.int("projectId") == opened }
                .thenByDescending { it.int("isAllow") }.thenBy { it["distance"].asDouble })
        call.page(rows, summary = rows.count { it.int("isAllow") != 1 })
    }

    // The zones of one kind, each with its time window and projects.
    fun zonePage(type: String) = { call: BackendServer.Call ->
        val rows = shop.zones.filter { it.text("type") == type }.map { zone ->
            val schedule = schedules.first { it.int("activityId") == zone.int("activityId") }
            JsonObject().apply {
                addProperty("activityId", zone.int("activityId"))
                addProperty("activityName", zone.text("activityName"))
                addProperty("photoPath", zone.text("photoPath"))
                addProperty("startTime", schedule["startTime"].asLong)
                addProperty("endTime", schedule["endTime"].asLong)
                add("zoneProjectGoodList", JsonArray().addAll(shop.zoneRows(zone, null, "").distinctBy { it.int("projectId") }.map { row ->
                    JsonObject().apply {
                        listOf("projectId", "projectName", "techId", "activityPrice").forEach { add(it, row[it]) }
                        add("skuPrice", row["price"])
                        add("skuPhotoPath", row["photoPath"])
                    }
                }))
            }
        }
        call.page(rows)
    }
    on("zoneDiscount/discountPage", zonePage("discount"))
    on("zoneCut/cutPage", zonePage("cut"))

    // The good technicians of one catalog, each from its lowest price there.
    val goodTechs = seed("goodTechIds").asJsonArray.mapNotNull { shop.tech(it.asInt) }
    fun offered(tech: JsonObject) = shop.projectsOf(tech).filter { shop.firstCatalog(it).text("bizCode") == "NORMAL" }
    on("zoneGoodTech/goodTechCatalog") {
        val items = catalogs(goodTechs.flatMap { offered(it) }.map { it.int("catalogFirstId") }.sorted())
        BackendServer.Page(items.size(), items)
    }
    on("zoneGoodTech/goodTechPage") { call ->
        val catalog = call.fields["catalogFirstId"]?.toIntOrNull()?.takeIf { it != -1 }
        val where = call.where()
        val recently = recentlyTime()
        val rows = goodTechs.mapNotNull { tech ->
            val projects = offered(tech).filter { catalog == null || it.int("catalogFirstId") == catalog }
            val cheapest = projects.minByOrNull { shop.firstSku(it).int("skuPrice") } ?: return@mapNotNull null
            val sku = shop.firstSku(cheapest)
            val reach = shop.reach(tech, where)
            JsonObject().apply {
                addProperty("techId", tech.int("techId"))
                addProperty("nickName", tech.text("nickName"))
                addProperty("techName", tech.text("name"))
                addProperty("photoPath", tech.text("photoPath"))
                addProperty("gender", tech.int("gender"))
                addProperty("score", tech["score"].asFloat)
                addProperty("orderNum", tech.int("orderNum"))
                addProperty("orderDistance", tech["orderDistance"].asDouble.toInt())
                addProperty("districtName", tech.text("districtName"))
                addProperty("skuName", sku.text("skuName"))
                addProperty("price", sku.int("skuPrice"))
                addProperty("times", sku.int("skuTimes"))
                addProperty("unit", sku.text("skuUnit"))
                addProperty("cut", if (projects.any { shop.cutAmount(it) > 0 }) 1 else 0)
                addProperty("discount", if (projects.any { shop.rate(it) > 0 }) 1 else 0)
                addProperty("newProject", if (projects.any { shop.isNew(it) }) 1 else 0)
                addProperty("distance", reach.metres.toDouble())
                addProperty("diffTime", reach.seconds)
                addProperty("isAllow", if (reach.allowed) 1 else 0)
                addProperty("recentlyTime", recently)
            }
        }.sortedWith(compareByDescending<JsonObject> { it.int("isAllow") }.thenBy { it["distance"].asDouble })
        call.page(rows)
    }

    // A zone's rules by code (none for an unknown code), and whether an activity is open.
    on("zone/get") { call -> seed("zoneRules").asJsonArray.map { it.asJsonObject }.firstOrNull { it.text("code") == call.text("code") } }
    on("activity/get") { call ->
        seed("activities").asJsonArray.map { it.asJsonObject }.firstOrNull { it.text("code") == call.text("code") }?.apply {
            val now = nowSeconds()
            addProperty("state", if (int("state") == 1 && now >= get("startTime").asLong && now <= get("endTime").asLong) 1 else 0)
        }
    }

    // The invite-for-rewards page.
    on("cashConfig/getTopBanner") { invite["topBanner"] }
    on("cashConfig/getActivityRules") { call ->
        invite.objects("rules").firstOrNull { it.int("type") == call.number("type") }?.deepCopy()?.apply { remove("type") }
    }
    on("cashConfig/getInviteLink") { call ->
        val memberId = memberOf(call)
        invite.getAsJsonObject("inviteLink").deepCopy().apply { addProperty("inviteCode", "YD%06d".format(memberId)) }
    }
    // a draw is earned by each direct invitation; each draw wins one of the seed's prizes
    val draws = table("lotteryDraws")
    fun drawsOf(memberId: Int) = synchronized(draws) { draws.filter { it.int("memberId") == memberId } }
    fun lotteryLeft(memberId: Int) = Invites(this, memberId).direct.count { it.int("state") == 1 } - drawsOf(memberId).size
    on("cashInvite/getMemberInviteInfo") { call ->
        val memberId = memberOf(call)
        val invites = Invites(this, memberId)
        JsonObject().apply {
            addProperty("amountRelMember", invites.direct.size + invites.indirect.size)
            addProperty("directRelMember", invites.direct.size)
            addProperty("inDirectRelMember", invites.indirect.size)
            addProperty("amountWinFee", drawsOf(memberId).sumOf { it.int("amount") })
            addProperty("lotteryNum", lotteryLeft(memberId))
        }
    }
    on("cashFee/lottery") { call ->
        val memberId = memberOf(call)
        if (lotteryLeft(memberId) < 1) throw BackendServer.Fail(500, "暂无抽奖次数")
        val prizes = invite.ints("lotteryPrizes")
        prizes[Random.nextInt(prizes.size)].also { amount ->
            draws.add(JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("amount", amount)
            })
        }
    }
    // the service activity: its stages are reached by direct invitations made while it runs, and claimed one by one
    val service = invite.getAsJsonObject("service")
    val claims = table("awardClaims")
    fun serviceData(memberId: Int) = JsonObject().apply {
        val now = nowSeconds()
        val start = service["startTime"].asLong
        val end = service["endTime"].asLong
        val accepted = Invites(this@installPromotionEndpoints, memberId).direct
            .filter { it.int("state") == 1 && it["createTime"].asLong in start..end }.sortedBy { it["createTime"].asLong }
        val stages = service.objects("stages").sortedBy { it.int("inviteNum") }
        val claimed = synchronized(claims) { claims.filter { it.int("memberId") == memberId } }
        val next = stages.firstOrNull { it.int("inviteNum") > accepted.size }
        addProperty("id", service.int("id"))
        addProperty("name", service.text("name"))
        addProperty("startTime", start)
        addProperty("endTime", end)
        addProperty("acceptNum", accepted.size)
        addProperty("inviteNum", next?.int("inviteNum") ?: 0)
        addProperty("poorNum", next?.let { it.int("inviteNum") - accepted.size } ?: 0)
        add("freeResponseList", JsonArray().addAll(stages.map { stage ->
            stage.deepCopy().apply {
                addProperty("activityId", service.int("id"))
                addProperty("startTime", start)
                addProperty("endTime", end)
                addProperty("reachTime", accepted.getOrNull(stage.int("inviteNum") - 1)?.get("createTime")?.asLong)
                addProperty("receiveTime", claimed.firstOrNull { it.int("id") == stage.int("id") }?.get("receiveTime")?.asLong)
                addProperty("winId", stage.int("id"))
            }
        }))
        addProperty("feeState", when {
            now < start -> 3
            now > end -> 0
            stages.all { s -> claimed.any { it.int("id") == s.int("id") } } -> 5
            next == null -> 2
            else -> 1
        })
    }
    on("cashFee/getMemberCashFeeData") { call -> serviceData(memberOf(call)) }
    on("cashFee/memberGetAward") { call ->
        val memberId = memberOf(call)
        if (member(memberId)["identifyState"]?.asInt != 1) throw BackendServer.Fail(500, "请先完成实名认证")
        val stage = serviceData(memberId).objects("freeResponseList").firstOrNull { it.int("id") == call.number("id") }
            ?: throw BackendServer.Fail(500, "奖励不存在")
        if (stage["reachTime"].isJsonNull) throw BackendServer.Fail(500, "尚未达成该奖励")
        if (!stage["receiveTime"].isJsonNull) throw BackendServer.Fail(500, "该奖励已领取")
        claims.add(JsonObject().apply {
            addProperty("memberId", memberId)
            addProperty("id", stage.int("id"))
            addProperty("couponId", stage.int("couponId"))
            addProperty("receiveTime", nowSeconds())
        })
        null
    }
    // the welfare: each friend's consumption rebates backOne percent to a direct inviter and backTwo to an indirect one
    val ratios = invite.objects("rebateRatios")
    fun rebates(memberId: Int): List<JsonObject> {
        val invites = Invites(this, memberId)
        return seed("friendConsumptions").asJsonArray.map { it.asJsonObject }.mapNotNull { row ->
            val level = when {
                invites.direct.any { it.text("phone") == row.text("memberPhone") } -> 1
                invites.indirect.any { it.text("phone") == row.text("memberPhone") } -> 2
                else -> return@mapNotNull null
            }
            val ratio = ratios.firstOrNull { it.int("catalogFirstId") == row.int("catalogFirstId") } ?: return@mapNotNull null
            JsonObject().apply {
                addProperty("catalogFirstId", row.int("catalogFirstId"))
                addProperty("catalogFirstName", catalogName(row.int("catalogFirstId")))
                addProperty("consumeFee", row.int("amount"))
                addProperty("amount", row.int("amount") * ratio.int(if (level == 1) "backOne" else "backTwo") / 100)
                addProperty("createTime", nowSeconds() - row.int("daysAgo") * 86400L)
                addProperty("remark", "好友${row.text("memberPhone").take(3)}****${row.text("memberPhone").takeLast(4)}消费${row.int("amount") / 100}元")
                addProperty("state", row.int("state"))
                addProperty("type", level)
            }
        }.sortedByDescending { it["createTime"].asLong }
    }
    fun sumOf(rows: List<JsonObject>, name: String, state: Int? = null) = rows.filter { state == null || it.int("state") == state }.sumOf { it.int(name) }
    on("cashConfig/getCashBoonInfo") { call ->
        val rows = rebates(memberOf(call))
        val month = LocalDate.now().withDayOfMonth(1)
        JsonObject().apply {
            addProperty("friendConsumeFee", sumOf(rows, "consumeFee"))
            addProperty("accumulativeRebateFee", sumOf(rows, "amount", 1))
            addProperty("accountFrozenFee", sumOf(rows, "amount", 2))
            addProperty("monthRebateFee", sumOf(rows.filter { it.int("state") != 3 && !day(it["createTime"].asLong).isBefore(month) }, "amount"))
        }
    }
    on("cashConfig/getRebateConfigInfo") {
        val items = JsonArray().addAll(ratios.map { it.deepCopy().apply { addProperty("catalogFirstName", catalogName(int("catalogFirstId"))) } })
        BackendServer.Page(items.size(), items)
    }

    // The detail pages, filtered by the range (and the catalog) that the member chose.
    on("cashConfig/getInviteDetails") { call ->
        val invites = Invites(this, memberOf(call))
        val direct = call.inRange(invites.direct)
        val indirect = call.inRange(invites.indirect)
        val rows = invites.details(direct + indirect)
        BackendServer.Page(rows.size, call.byDay(rows), JsonObject().apply {
            addProperty("amountInvite", rows.size)
            addProperty("amountDirectInvite", direct.size)
            addProperty("amountIndirectInvite", indirect.size)
        })
    }
    on("cashFee/getMemberCashFeeDetails") { call ->
        val invites = Invites(this, memberOf(call))
        val start = service["startTime"].asLong
        val end = service["endTime"].asLong
        val rows = invites.details(call.inRange(invites.direct).filter { it.int("state") == 1 && it["createTime"].asLong in start..end })
        BackendServer.Page(rows.size, call.byDay(rows), JsonObject().apply { addProperty("feeInviteSummary", rows.size) })
    }
    on("cashConfig/cashBoonDetailPage") { call ->
        val catalog = call.fields["catalogFirstId"]?.toIntOrNull()
        val rows = call.inRange(rebates(memberOf(call))).filter { catalog == null || it.int("catalogFirstId") == catalog }
        val days = call.byDay(rows) { date, list ->
            JsonObject().apply {
                addProperty("createTime", date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond())
                addProperty("createDay", date.format(DateTimeFormatter.BASIC_ISO_DATE).toInt())
                addProperty("quantity", list.size)
                addProperty("friendConsumeFee", sumOf(list, "consumeFee"))
                addProperty("accumulativeRebateFee", sumOf(list, "amount", 1))
                add("cashBoomActivityDetailPageResponseList", JsonArray().addAll(list))
            }
        }
        BackendServer.Page(rows.size, days, JsonObject().apply {
            addProperty("friendConsumeFee", sumOf(rows, "consumeFee"))
            addProperty("accumulativeRebateFee", sumOf(rows, "amount", 1))
            addProperty("accountFrozenFee", sumOf(rows, "amount", 2))
        })
    }
}
