// Part of the backend stand-in (see BackendServer.kt): a service project's details, a technician's
// details, projects, reviews and certificates, the time slots, SKU prices, and the member's follows
// (kept in table("follows")). Installed by installHomeEndpoints with the same Catalogue.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate

/** Review scores as the review tabs filter them: 3 good (4–5 stars), 2 middle (3), 1 bad (1–2). */
private fun scoreLevel(stars: Float) = when {
    stars >= 4f -> 3
    stars >= 3f -> 2
    else -> 1
}

internal fun BackendServer.installTechEndpoints(shop: Catalogue) {
    val follows = table("follows")

    fun techOf(call: BackendServer.Call) = shop.tech(call.number("techId")) ?: throw BackendServer.Fail(500, "技师不存在")

    fun followed(memberId: Int?, businessId: Int, type: Int) =
        follows.any { it.int("memberId") == memberId && it.int("businessId") == businessId && it.int("type") == type }

    on("v2/tech/projectDetail") { call ->
        val project = shop.project(call.number("projectId")) ?: throw BackendServer.Fail(500, "服务项目不存在")
        JsonObject().apply {
            addProperty("projectId", project.int("projectId"))
            addProperty("projectName", project.text("projectName"))
            addProperty("catalogFirstId", project.int("catalogFirstId"))
            addProperty("catalogFirstName", shop.firstCatalog(project).text("catalogFirstName"))
            addProperty("catalogSecondId", project.int("catalogSecondId"))
            addProperty("catalogSecondName", shop.secondCatalog(project).text("catalogSecondName"))
            addProperty("description", project.text("description"))
            addProperty("descImage", project.getAsJsonArray("descImages").joinToString(",") { it.asString })
            addProperty("orderNum", project.int("orderNum"))
            addProperty("trafficFee", project.int("trafficFee"))
            addProperty("auditTime", project.int("auditTime"))
            addProperty("rate", shop.rate(project))
            addProperty("fullAmount", shop.fullAmount(project))
            addProperty("cutAmount", shop.cutAmount(project))
            addProperty("upDay", shop.upDay(project))
            addProperty("recentlyTime", recentlyTime())
            add("projectSku", JsonArray().apply {
                project.objects("skus").forEach { sku ->
                    add(sku.deepCopy().apply { addProperty("activityPrice", shop.activityPrice(project, sku.int("skuPrice"))) })
                }
            })
        }
    }

    on("tech/info") { call ->
        val tech = techOf(call)
        val reach = shop.reach(tech, call.where())
        val techId = tech.int("techId")
        JsonObject().apply {
            addProperty("techId", techId)
            addProperty("name", tech.text("name"))
            addProperty("gender", tech.int("gender"))
            addProperty("score", tech["score"].asFloat)
            addProperty("orderNum", tech.int("orderNum"))
            addProperty("profile", tech.text("profile"))
            addProperty("auditVideoNum", 0)
            addProperty("orderDistance", tech["orderDistance"].asDouble.toInt())
            addProperty("distance", reach.metres.toDouble())
            addProperty("diffTime", reach.seconds)
            addProperty("recentlyTime", recentlyTime())
            addProperty("followState", if (followed(call.memberId ?: call.fields["memberId"]?.toIntOrNull(), techId, 2)) 1 else 0)
            add("photoInfos", JsonArray().apply {
                tech.getAsJsonArray("photos").forEachIndexed { i, photo ->
                    add(JsonObject().apply {
                        addProperty("photoId", techId * 100 + i + 1)
                        addProperty("isHead", if (i == 0) 1 else 0)
                        addProperty("photoPath", photo.asString)
                    })
                }
            })
        }
    }

    on("tech/project") { call ->
        val tech = techOf(call)
        JsonArray().apply {
            shop.projectsOf(tech).forEach { project ->
                val sku = shop.firstSku(project)
                val comment = shop.lastComment(tech, project.int("projectId"))
                add(JsonObject().apply {
                    addProperty("projectId", project.int("projectId"))
                    addProperty("projectName", project.text("projectName"))
                    addProperty("name", project.text("projectName"))
                    addProperty("catalogFirstId", project.int("catalogFirstId"))
                    addProperty("catalogFirstName", shop.firstCatalog(project).text("catalogFirstName"))
                    addProperty("catalogSecondId", project.int("catalogSecondId"))
                    addProperty("catalogSecondName", shop.secondCatalog(project).text("catalogSecondName"))
                    addProperty("description", project.text("description"))
                    addProperty("photoPath", project.text("photoPath"))
                    addProperty("orderNum", project.int("orderNum"))
                    addProperty("price", sku.int("skuPrice"))
                    addProperty("times", sku.int("skuTimes"))
                    addProperty("unit", sku.text("skuUnit"))
                    addProperty("activityPrice", shop.activityPrice(project, sku.int("skuPrice")))
                    addProperty("auditTime", project.int("auditTime"))
                    addProperty("rate", shop.rate(project))
                    addProperty("fullAmount", shop.fullAmount(project))
                    addProperty("cutAmount", shop.cutAmount(project))
                    addProperty("upDay", shop.upDay(project))
                    addProperty("trafficFee", project.int("trafficFee"))
                    addProperty("recentlyTime", recentlyTime())
                    addProperty("comment", comment?.text("comment"))
                    addProperty("score", comment?.get("score")?.asFloat)
                })
            }
        }
    }

    on("tech/commentPage") { call ->
        val tech = techOf(call)
        val projectId = call.fields["projectId"]?.toIntOrNull()
        val hasPic = call.fields["hasPic"]?.toIntOrNull()
        val score = call.fields["score"]?.toIntOrNull()
        val items = tech.objects("comments")
            .filter { projectId == null || it.int("projectId") == projectId }
            .filter { hasPic != 1 || it.text("commentFiles").isNotEmpty() }
            .filter { score == null || scoreLevel(it["score"].asFloat) == score }
            .sortedByDescending { it["createTime"].asLong }
            .map { comment ->
                val project = shop.project(comment.int("projectId"))!!
                val sku = project.objects("skus").first { it.int("skuId") == comment.int("skuId") }
                comment.deepCopy().apply {
                    addProperty("businessId", tech.int("techId"))
                    addProperty("businessAddrDetail", tech.text("districtName"))
                    addProperty("techName", tech.text("name"))
                    addProperty("techScore", tech["score"].asFloat)
                    addProperty("gender", tech.int("gender"))
                    addProperty("distance", 0)
                    addProperty("num", 1)
                    addProperty("projectName", project.text("projectName"))
                    addProperty("projectPhotoPath", project.text("photoPath"))
                    addProperty("description", project.text("description"))
                    addProperty("skuName", sku.text("skuName"))
                    addProperty("price", sku.int("skuPrice"))
                    addProperty("times", sku.int("skuTimes"))
                    addProperty("unit", sku.text("skuUnit"))
                }
            }
        call.page(items)
    }

    on("tech/commentTotal") { call ->
        val comments = techOf(call).objects("comments")
        val levels = comments.map { scoreLevel(it["score"].asFloat) }
        JsonObject().apply {
            addProperty("total", comments.size)
            addProperty("hasPicNum", comments.count { it.text("commentFiles").isNotEmpty() })
            addProperty("goodNum", levels.count { it == 3 })
            addProperty("middleNum", levels.count { it == 2 })
            addProperty("badNum", levels.count { it == 1 })
        }
    }

    on("tech/getQualification") { call ->
        val tech = techOf(call)
        val items = tech.objects("certificates").map { it.deepCopy().apply { addProperty("techId", tech.int("techId")) } }
        BackendServer.Page(items.size, JsonArray().apply { items.forEach { add(it) } })
    }

    // The slots of the day asked for (yyyy-MM-dd), today when none.
    on("v2/tech/getTime") { call ->
        techOf(call)
        val day = runCatching { LocalDate.parse(call.text("day")) }.getOrElse { LocalDate.now() }
        JsonArray().apply { timeSlots(day).forEach { add(it) } }
    }

    // The SKU's price in fen times the quantity; the app sends no quantity, so 1 unless num is given.
    on("getSkuPrice") { call ->
        val skuId = call.number("skuId")
        val sku = shop.projects.flatMap { it.objects("skus") }.firstOrNull { it.int("skuId") == skuId }
            ?: throw BackendServer.Fail(500, "服务规格不存在")
        sku.int("skuPrice") * (call.fields["num"]?.toIntOrNull() ?: 1)
    }

    on("follow/add") { call ->
        val memberId = memberOf(call)
        val businessId = call.number("businessId")
        val type = call.fields["type"]?.toIntOrNull() ?: 2
        if (type == 2 && shop.tech(businessId) == null) throw BackendServer.Fail(500, "技师不存在")
        if (!followed(memberId, businessId, type)) {
            follows.add(JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("businessId", businessId)
                addProperty("type", type)
                addProperty("createTime", System.currentTimeMillis())
            })
        }
        null
    }
    on("follow/cancel") { call ->
        val memberId = memberOf(call)
        val businessId = call.number("businessId")
        val type = call.fields["type"]?.toIntOrNull() ?: 2
        follows.removeIf { it.int("memberId") == memberId && it.int("businessId") == businessId && it.int("type") == type }
        null
    }
    on("follow/page") { call ->
        val memberId = memberOf(call)
        val where = call.where()
        val items = follows.filter { it.int("memberId") == memberId && it.int("type") == 2 }
            .sortedByDescending { it["createTime"].asLong }
            .mapNotNull { shop.tech(it.int("businessId")) }
            .map { tech ->
                val reach = shop.reach(tech, where)
                JsonObject().apply {
                    addProperty("techId", tech.int("techId"))
                    addProperty("nickName", tech.text("nickName"))
                    addProperty("techName", tech.text("name"))
                    addProperty("gender", tech.int("gender"))
                    addProperty("photoPath", tech.text("photoPath"))
                    addProperty("profile", tech.text("profile"))
                    addProperty("score", tech["score"].asFloat)
                    addProperty("distance", reach.metres.toDouble())
                    addProperty("diffTime", reach.seconds)
                }
            }
        call.page(items)
    }
}
