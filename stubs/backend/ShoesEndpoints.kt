// Part of the backend stand-in (see BackendServer.kt): shoe washing. The wash services of the seed
// (`washCatalogs`, `washProjects` with their SKUs, sold by a factory of `factories`), whether a
// street is served (`washStreets`, within the factory's orderDistance), the open cities, reviews
// (`washComments` and the members' evaluations of wash orders), and what a member does: the shopping
// cart and favourites. The order itself is created by v2/order/create (OrderEndpoints.kt) with
// bizCode WASH.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject

internal class WashShop(server: BackendServer) {
    val catalogs = server.seed("washCatalogs").asJsonArray.map { it.asJsonObject }
    val projects = server.seed("washProjects").asJsonArray.map { it.asJsonObject }
    val factories = server.seed("factories").asJsonArray.map { it.asJsonObject }

    fun sku(skuId: Int) = projects.flatMap { p -> p.objects("skus").map { p to it } }.firstOrNull { it.second.int("skuId") == skuId }
    fun project(projectId: Int) = projects.firstOrNull { it.int("projectId") == projectId }
    fun factory(factoryId: Int) = factories.first { it.int("factoryId") == factoryId }
    fun lowestPrice(project: JsonObject) = project.objects("skus").minOf { it.int("price") }

    /** A project as the class, search and home lists show it. */
    fun listed(project: JsonObject) = JsonObject().apply {
        addProperty("washProjectId", project.int("projectId"))
        addProperty("factoryId", project.int("factoryId"))
        addProperty("name", project.text("projectName"))
        addProperty("description", project.text("description"))
        addProperty("photoPath", project.text("photoPath"))
        addProperty("price", lowestPrice(project))
        addProperty("sales", project.int("sales"))
        addProperty("goodRate", project["goodRate"].asFloat)
    }
}

internal fun BackendServer.installShoesEndpoints() {
    val shop = WashShop(this)
    val carts = table("washCarts")
    val favourites = table("washFavourites")
    val comments = seed("washComments").asJsonArray.map { it.asJsonObject }

    on("area/position") { call ->
        val lat = call.text("lat").toDoubleOrNull() ?: 0.0
        val lon = call.text("lon").toDoubleOrNull() ?: 0.0
        val street = seed("washStreets").asJsonArray.map { it.asJsonObject }
            .minByOrNull { distanceMetres(lat, lon, it["lat"].asDouble, it["lon"].asDouble) }!!
        val served = shop.factories.any { distanceMetres(it["lat"].asDouble, it["lon"].asDouble, lat, lon) <= it["orderDistance"].asDouble * 1000 }
        street.deepCopy().apply {
            remove("lat")
            remove("lon")
            addProperty("isAreaOpen", if (served && street.int("open") == 1) 1 else 0)
            remove("open")
        }
    }
    on("washCityList") { seed("washCities").asJsonArray.let { BackendServer.Page(it.size(), it) } }
    on("memberWash/secondList") { call -> call.page(shop.catalogs.map { it.deepCopy().apply { remove("photo") } }) }
    on("memberWash/secondProjectList") { call ->
        call.page(shop.catalogs.map { catalog ->
            JsonObject().apply {
                addProperty("catalogSecondId", catalog.int("catalogId"))
                addProperty("catalogSecondName", catalog.text("name"))
                addProperty("photo", catalog.text("photo"))
                addProperty("icon", catalog.text("icon"))
                add("projectResponseList", JsonArray().apply {
                    shop.projects.filter { it.int("catalogId") == catalog.int("catalogId") }.forEach { add(shop.listed(it)) }
                })
            }
        })
    }
    on("member/adPositionBanner") { call ->
        JsonObject().apply {
            addProperty("id", call.number("code"))
            addProperty("positionName", "洗鞋首页")
            addProperty("positionState", 1)
            add("bannerList", seed("washBanners"))
        }
    }
    on("memberWash/projectDetail") { call ->
        val project = shop.project(call.number("projectId")) ?: throw BackendServer.Fail(500, "服务不存在")
        val memberId = call.fields["memberId"]?.toIntOrNull()
        project.deepCopy().apply {
            remove("catalogId")
            remove("photoPath")
            addProperty("factoryName", shop.factory(project.int("factoryId")).text("factoryName"))
            add("skuResponseList", JsonArray().apply {
                project.objects("skus").forEach { sku ->
                    add(sku.deepCopy().apply {
                        val liked = favourites.any { it.int("memberId") == memberId && it.int("skuId") == sku.int("skuId") }
                        addProperty("favoritesState", if (liked) 1 else 0)
                    })
                }
            })
            remove("skus")
        }
    }

    fun reviews(call: BackendServer.Call) = (table("washOrderComments") + comments).filter { it.int("factoryId") == call.number("factoryId") }
    on("memberWash/commentPage") { call ->
        val hasPic = call.fields["hasPic"]?.toIntOrNull()
        val score = call.fields["score"]?.toIntOrNull()
        call.page(reviews(call).filter { review ->
            (call.fields["projectId"] == null || review.int("projectId") == call.number("projectId")) &&
                (hasPic == null || review.int("hasPic") == hasPic) && (score == null || level(review) == score)
        })
    }
    on("memberWash/commentTotal") { call ->
        val list = reviews(call)
        JsonObject().apply {
            addProperty("total", list.size)
            addProperty("hasPicNum", list.count { it.int("hasPic") == 1 })
            addProperty("goodNum", list.count { level(it) == 3 })
            addProperty("middleNum", list.count { level(it) == 2 })
            addProperty("badNum", list.count { level(it) == 1 })
        }
    }

    fun cartOf(memberId: Int) = carts.filter { it.int("memberId") == memberId }
    fun cartLine(call: BackendServer.Call) = cartOf(memberOf(call)).firstOrNull { it.int("skuId") == call.number("skuId") }
        ?: throw BackendServer.Fail(500, "购物车中没有该服务")
    on("memberCart/list") { call ->
        val lines = cartOf(memberOf(call)).sortedByDescending { it.int("id") }
        call.page(lines.groupBy { shop.sku(it.int("skuId"))!!.first.int("factoryId") }.map { (factoryId, group) ->
            JsonObject().apply {
                addProperty("businessId", factoryId)
                addProperty("businessName", shop.factory(factoryId).text("factoryName"))
                add("skuList", JsonArray().apply {
                    group.forEach { line ->
                        val (project, sku) = shop.sku(line.int("skuId"))!!
                        add(JsonObject().apply {
                            addProperty("skuId", sku.int("skuId"))
                            addProperty("skuName", sku.text("sku"))
                            addProperty("price", sku.int("price"))
                            addProperty("photoPath", sku.text("photoPath"))
                            addProperty("projectId", project.int("projectId"))
                            addProperty("projectName", project.text("projectName"))
                            addProperty("quantity", line.int("quantity"))
                            addProperty("checked", line.int("checked"))
                        })
                    }
                })
            }
        })
    }
    on("memberCart/add") { call ->
        val memberId = memberOf(call)
        val skuId = call.number("skuId")
        if (shop.sku(skuId) == null) throw BackendServer.Fail(500, "服务不存在")
        val quantity = call.number("quantity").coerceAtLeast(1)
        val line = cartOf(memberId).firstOrNull { it.int("skuId") == skuId }
        if (line != null) line.addProperty("quantity", line.int("quantity") + quantity)
        else carts.add(JsonObject().apply {
            addProperty("id", nextId())
            addProperty("memberId", memberId)
            addProperty("skuId", skuId)
            addProperty("quantity", quantity)
            addProperty("checked", 1)
        })
        null
    }
    on("memberCart/changeQuantity") { call ->
        cartLine(call).addProperty("quantity", call.number("quantity").coerceAtLeast(1))
        null
    }
    on("memberCart/changeChecked") { call ->
        val memberId = memberOf(call)
        generateSequence(0) { it + 1 }.takeWhile { call.fields.containsKey("skuCheckedList[$it].skuId") }.forEach { i ->
            cartOf(memberId).firstOrNull { it.int("skuId") == call.number("skuCheckedList[$i].skuId") }
                ?.addProperty("checked", call.number("skuCheckedList[$i].checked"))
        }
        null
    }
    on("memberCart/delete") { call ->
        val memberId = memberOf(call)
        val skuIds = call.texts("skuIdList").mapNotNull { it.toIntOrNull() }
        carts.removeIf { it.int("memberId") == memberId && it.int("skuId") in skuIds }
        null
    }

    on("memberFavorites/list") { call ->
        val memberId = memberOf(call)
        call.page(favourites.filter { it.int("memberId") == memberId }.sortedByDescending { it.int("id") }.map { liked ->
            val (project, sku) = shop.sku(liked.int("skuId"))!!
            JsonObject().apply {
                addProperty("businessId", project.int("factoryId"))
                addProperty("businessName", shop.factory(project.int("factoryId")).text("factoryName"))
                addProperty("projectId", project.int("projectId"))
                addProperty("projectName", project.text("projectName"))
                addProperty("photoPath", sku.text("photoPath"))
                addProperty("price", sku.int("price"))
                addProperty("saleState", project.int("saleState"))
                addProperty("skuId", sku.int("skuId"))
                addProperty("skuName", sku.text("sku"))
            }
        })
    }
    on("memberFavorites/add") { call ->
        val memberId = memberOf(call)
        call.texts("skuIdList").mapNotNull { it.toIntOrNull() }.forEach { skuId ->
            if (shop.sku(skuId) == null) throw BackendServer.Fail(500, "服务不存在")
            if (favourites.none { it.int("memberId") == memberId && it.int("skuId") == skuId }) {
                favourites.add(JsonObject().apply {
                    addProperty("id", nextId())
                    addProperty("memberId", memberId)
                    addProperty("skuId", skuId)
                })
            }
        }
        null
    }
    on("memberFavorites/delete") { call ->
        val memberId = memberOf(call)
        favourites.removeIf { it.int("memberId") == memberId && it.int("skuId") == call.number("skuId") }
        null
    }

    fun found(word: String) = shop.projects.filter { word.isNotEmpty() && (it.text("projectName").contains(word) || it.text("description").contains(word)) }
    on("memberWash/searchList") { call -> found(call.text("word")).map { it.text("projectName") } }
    on("memberWash/search") { call ->
        val list = found(call.text("keyWord")).map { shop.listed(it) }
        call.page(when (call.text("order")) {
            "countAsc" -> list.sortedBy { it.int("sales") }
            "countDesc" -> list.sortedByDescending { it.int("sales") }
            "priceAsc" -> list.sortedBy { it.int("price") }
            "priceDesc" -> list.sortedByDescending { it.int("price") }
            else -> list
        })
    }
}

/** A review's level as the type tabs ask for it: 3 good (4–5), 2 middle (3), 1 bad (below 3). */
private fun level(review: JsonObject) = review["score"].asFloat.let { if (it >= 4) 3 else if (it >= 3) 2 else 1 }
