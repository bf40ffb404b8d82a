// Part of the backend stand-in (see BackendServer.kt): the home screen (banners, catalogs, promotion
// zones, the technician and project cards), the newcomer packs, the member's counts, search, the
// top-up gifts and the new-project list of activitylib, all answered from seed.json.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/** Where the member is, as the app sends it; null when it sends no position or 0/0. */
internal class Where(val lat: Double, val lon: Double)

internal fun BackendServer.Call.where(): Where? {
    val lat = fields["lat"]?.toDoubleOrNull() ?: 0.0
    val lon = fields["lon"]?.toDoubleOrNull() ?: 0.0
    return if (lat == 0.0 && lon == 0.0) null else Where(lat, lon)
}

/** Page pn (1-based) of ps items, 20 by default as the app sends. */
internal fun BackendServer.Call.page(items: List<JsonObject>, summary: Int? = null): BackendServer.Page {
    val pn = (fields["pn"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
    val ps = (fields["ps"]?.toIntOrNull() ?: 20).coerceAtLeast(1)
    return BackendServer.Page(items.size, JsonArray().apply { items.drop((pn - 1) * ps).take(ps).forEach { add(it) } }, summary)
}

/** The stand-in's clock: seconds, as the app reads its times. */
internal fun now() = System.currentTimeMillis() / 1000

internal fun JsonObject.int(name: String) = get(name).asInt
internal fun JsonObject.text(name: String) = get(name).asString
internal fun JsonObject.objects(name: String) = getAsJsonArray(name).map { it.asJsonObject }
internal fun JsonObject.ints(name: String) = getAsJsonArray(name).map { it.asInt }

/** How far a technician is from the member: metres, whether it serves there, and seconds to get there (30 km/h, at least 10 minutes). */
internal class Reach(val metres: Int, val allowed: Boolean, val seconds: Long)

/** Half-hour slots from 09:00 to 23:00 (the app hides the last); those less than an hour away are taken (state 1). */
internal fun timeSlots(day: LocalDate): List<JsonObject> {
    val soon = LocalDateTime.now().plusHours(1)
    return (0..28).map { i ->
        val start = day.atTime(9, 0).plusMinutes(30L * i)
        JsonObject().apply {
            addProperty("day", day.format(DateTimeFormatter.ISO_LOCAL_DATE))
            addProperty("orderNo", "")
            addProperty("period", start.toLocalTime().toString())
            addProperty("state", if (start.isBefore(soon)) 1 else 0)
            addProperty("week", day.dayOfWeek.value)
        }
    }
}

/** The first free slot, as the screens show it after 最早可约 / 快速上门: 今天 15:00. */
internal fun recentlyTime(): String {
    val today = LocalDate.now()
    for (offset in 0L..6L) {
        val slot = timeSlots(today.plusDays(offset)).dropLast(1).firstOrNull { it.int("state") == 0 } ?: continue
        val day = when (offset) {
            0L -> "今天"
            1L -> "明天"
            else -> today.plusDays(offset).format(DateTimeFormatter.ofPattern("MM-dd"))
        }
        return "$day ${slot.text("period")}"
    }
    return ""
}

/** The seed's catalogs, projects, technicians and promotion zones, and what the beans derive from them. */
internal class Catalogue(server: BackendServer) {
    val catalogs = server.seed("catalogs").asJsonArray.map { it.asJsonObject }
    val projects = server.seed("projects").asJsonArray.map { it.asJsonObject }
    val techs = server.seed("techs").asJsonArray.map { it.asJsonObject }
    val zones = server.seed("zones").asJsonArray.map { it.asJsonObject }

    fun project(id: Int?) = projects.firstOrNull { it.int("projectId") == id }
    fun tech(id: Int?) = techs.firstOrNull { it.int("techId") == id }
    fun projectsOf(tech: JsonObject) = tech.ints("projectIds").mapNotNull { project(it) }
    fun techsOf(project: JsonObject) = techs.filter { project.int("projectId") in it.ints("projectIds") }
    fun firstCatalog(project: JsonObject) = catalogs.first { it.int("catalogFirstId") == project.int("catalogFirstId") }
    fun secondCatalog(project: JsonObject) =
        firstCatalog(project).objects("catalogSecond").first { it.int("catalogSecondId") == project.int("catalogSecondId") }
    fun firstSku(project: JsonObject) = project.objects("skus").first()

    private fun zone(project: JsonObject, type: String) =
        zones.firstOrNull { it.text("type") == type && project.int("projectId") in it.ints("projectIds") }
    /** The zones' discount and full-cut terms; -1 where the project has none, as the app reads them. */
    fun rate(project: JsonObject) = zone(project, "discount")?.int("rate") ?: -1
    fun fullAmount(project: JsonObject) = zone(project, "cut")?.int("fullAmount") ?: -1
    fun cutAmount(project: JsonObject) = zone(project, "cut")?.int("cutAmount") ?: -1
    fun isNew(project: JsonObject) = zone(project, "new") != null
    /** Days since a new project came out; null for the others. */
    fun upDay(project: JsonObject): Int? = if (isNew(project)) project["upDay"]?.asInt ?: 0 else null
    /** The discounted price of a SKU in the discount zone; null elsewhere. */
    fun activityPrice(project: JsonObject, price: Int): Int? = rate(project).takeIf { it > 0 }?.let { price * it / 100 }

    fun reach(tech: JsonObject, where: Where?): Reach {
        if (where == null) return Reach(0, true, 0)
        val metres = distanceMetres(where.lat, where.lon, tech["lat"].asDouble, tech["lon"].asDouble)
        return Reach(metres, metres <= tech["orderDistance"].asDouble * 1000, maxOf(600L, metres * 12L / 100))
    }

    /** The latest comment on [tech], for one project when [projectId] is given. */
    fun lastComment(tech: JsonObject, projectId: Int? = null) = tech.objects("comments")
        .filter { projectId == null || it.int("projectId") == projectId }.maxByOrNull { it["createTime"].asLong }
}

/** A card of the home and drop-in lists (HomeCategoryBean): showType 1 a technician, 2 one of its projects. */
private fun Catalogue.card(showType: Int, tech: JsonObject, project: JsonObject, reach: Reach, recently: String) = JsonObject().apply {
    val sku = firstSku(project)
    addProperty("showType", showType)
    addProperty("techId", tech.int("techId"))
    addProperty("nickName", tech.text("nickName"))
    addProperty("techName", tech.text("name"))
    addProperty("techPhoto", tech.text("photoPath"))
    addProperty("gender", tech.int("gender"))
    addProperty("score", tech["score"].asFloat)
    addProperty("profile", tech.text("profile"))
    addProperty("breakState", tech.int("breakState"))
    addProperty("faceState", tech.int("faceState"))
    addProperty("healthState", tech.int("healthState"))
    addProperty("goodTech", 1)
    addProperty("projectId", project.int("projectId"))
    addProperty("projectName", project.text("projectName"))
    addProperty("photoPath", project.text("photoPath"))
    addProperty("price", sku.int("skuPrice"))
    addProperty("unit", sku.text("skuUnit"))
    addProperty("orderNum", if (showType == 1) tech.int("orderNum") else project.int("orderNum"))
    addProperty("comment", (if (showType == 1) lastComment(tech) else lastComment(tech, project.int("projectId")))?.text("comment") ?: "")
    addProperty("rate", rate(project))
    addProperty("fullAmount", fullAmount(project))
    addProperty("cutAmount", cutAmount(project))
    addProperty("newProject", if (isNew(project)) 1 else 0)
    addProperty("distance", reach.metres.toDouble())
    addProperty("diffTime", reach.seconds)
    addProperty("isAllow", if (reach.allowed) 1 else 0)
    addProperty("recentlyTime", recently)
}

/** A project as the promotion lists show it (ActivityListBean's CutProject, DiscountProject and NewProject). */
private fun Catalogue.zoneProject(zone: JsonObject, project: JsonObject) = JsonObject().apply {
    val price = firstSku(project).int("skuPrice")
    val activityPrice = when (zone.text("type")) {
        "discount" -> price * zone.int("rate") / 100
        "cut" -> if (price >= zone.int("fullAmount")) price - zone.int("cutAmount") else price
        else -> price
    }
    addProperty("activityId", zone.int("activityId"))
    addProperty("activityPrice", activityPrice)
    addProperty("photoPath", project.text("photoPath"))
    addProperty("catalogFirstId", project.int("catalogFirstId"))
    addProperty("projectId", project.int("projectId"))
    addProperty("projectName", project.text("projectName"))
    addProperty("skuPrice", price)
}

private fun JsonArray.addAll(items: List<JsonObject>) = apply { items.forEach { add(it) } }

internal fun BackendServer.installHomeEndpoints() {
    val shop = Catalogue(this)

    on("bannerList") { seed("banners").asJsonArray.let { BackendServer.Page(it.size(), it) } }

    on("catalogList") {
        JsonArray().addAll(shop.catalogs.map { catalog ->
            catalog.deepCopy().apply {
                getAsJsonArray("catalogSecond").forEach { element ->
                    val second = element.asJsonObject
                    val skus = shop.projects.filter { it.int("catalogSecondId") == second.int("catalogSecondId") }.flatMap { it.objects("skus") }
                    second.add("catalogQualification", JsonArray())
                    second.add("catalogSku", JsonArray().addAll(skus))
                }
            }
        })
    }

    on("v2/zone/list") { _ ->
        fun projectsOf(type: String) = shop.zones.filter { it.text("type") == type }
            .flatMap { zone -> zone.ints("projectIds").mapNotNull { shop.project(it) }.map { shop.zoneProject(zone, it) } }
        JsonObject().apply {
            add("cutActivitys", JsonArray().addAll(shop.zones.filter { it.text("type") == "cut" }.map { zone ->
                JsonObject().apply {
                    addProperty("activityId", zone.int("activityId"))
                    addProperty("activityName", zone.text("activityName"))
                    addProperty("photoPath", zone.text("photoPath"))
                    add("cutProjects", JsonArray().addAll(zone.ints("projectIds").mapNotNull { shop.project(it) }.map { shop.zoneProject(zone, it) }))
                }
            }))
            add("discountProjects", JsonArray().addAll(projectsOf("discount")))
            add("newProjects", JsonArray().addAll(projectsOf("new")))
            addProperty("goodTech", 1)
        }
    }

    // The home cards (all NORMAL catalogs) and the drop-in list (one catalog, sorted or filtered).
    fun cards(call: BackendServer.Call): List<JsonObject> {
        val where = call.where()
        val first = call.fields["catalogFirstId"]?.toIntOrNull()
        val second = call.fields["catalogSecondId"]?.toIntOrNull()
        val gender = call.fields["gender"]?.toIntOrNull()
        val minPrice = call.fields["minPrice"]?.toIntOrNull()
        val maxPrice = call.fields["maxPrice"]?.toIntOrNull()
        val recently = recentlyTime()
        val cards = shop.techs.filter { gender == null || it.int("gender") == gender }.flatMap { tech ->
            val reach = shop.reach(tech, where)
            val projects = shop.projectsOf(tech).filter { project ->
                val price = shop.firstSku(project).int("skuPrice")
                shop.firstCatalog(project).text("bizCode") == "NORMAL" &&
                    (first == null || project.int("catalogFirstId") == first) &&
                    (second == null || project.int("catalogSecondId") == second) &&
                    (minPrice == null || price >= minPrice) && (maxPrice == null || price <= maxPrice)
            }
            if (projects.isEmpty()) emptyList()
            else listOf(shop.card(1, tech, projects.first(), reach, recently)) + projects.map { shop.card(2, tech, it, reach, recently) }
        }
        val nearest = cards.sortedWith(compareByDescending<JsonObject> { it.int("isAllow") }.thenBy { it["distance"].asDouble })
        return when (call.fields["order"]) {
            "countDesc" -> nearest.sortedByDescending { it.int("orderNum") }
            "countAsc" -> nearest.sortedBy { it.int("orderNum") }
            else -> nearest
        }
    }
    on("v3/home/all") { call -> call.page(cards(call)) }
    on("v3/home/hot") { call -> call.page(cards(call)) }

    on("packs/list") { seed("packs").asJsonArray.let { BackendServer.Page(it.size(), it) } }

    on("giveList") { seed("topUpGives") }

    on("searchList") { seed("hotSearches") }

    // Names that contain the word: projects, catalogs, technicians.
    on("s/list") { call ->
        val word = call.text("word").trim()
        val names = shop.projects.map { it.text("projectName") } +
            shop.catalogs.flatMap { listOf(it.text("catalogFirstName")) + it.objects("catalogSecond").map { s -> s.text("catalogSecondName") } } +
            shop.techs.map { it.text("nickName") }
        JsonArray().apply { names.filter { word.isNotEmpty() && it.contains(word) }.distinct().take(10).forEach { add(it) } }
    }

    // Technicians whose name, projects or catalogs contain the word (SearchResultBean type 2), with their first matching project.
    on("s/page") { call ->
        val word = call.text("word").trim()
        val where = call.where()
        fun matches(project: JsonObject) = listOf(
            project.text("projectName"), shop.firstCatalog(project).text("catalogFirstName"), shop.secondCatalog(project).text("catalogSecondName")
        ).any { it.contains(word) }
        val rows = if (word.isEmpty()) emptyList() else shop.techs.mapNotNull { tech ->
            val own = shop.projectsOf(tech).filter { shop.firstCatalog(it).text("bizCode") == "NORMAL" }
            val byName = tech.text("nickName").contains(word) || tech.text("name").contains(word)
            val project = own.firstOrNull { matches(it) } ?: (if (byName) own.firstOrNull() else null) ?: return@mapNotNull null
            val sku = shop.firstSku(project)
            val reach = shop.reach(tech, where)
            JsonObject().apply {
                addProperty("type", 2)
                addProperty("id", tech.int("techId"))
                addProperty("nickName", tech.text("nickName"))
                addProperty("name", tech.text("name"))
                addProperty("gender", tech.int("gender").toString())
                addProperty("photoPath", tech.text("photoPath"))
                addProperty("score", tech["score"].asFloat)
                addProperty("orderNum", tech.int("orderNum"))
                addProperty("address", tech.text("districtName"))
                addProperty("projectName", project.text("projectName"))
                addProperty("price", sku.int("skuPrice"))
                addProperty("skuTimes", sku.int("skuTimes").toString())
                addProperty("distance", reach.metres.toDouble())
                addProperty("diffTime", reach.seconds)
            }
        }
        val sorted = when (call.fields["order"]) {
            "countDesc" -> rows.sortedByDescending { it.int("orderNum") }
            "countAsc" -> rows.sortedBy { it.int("orderNum") }
            "priceDesc" -> rows.sortedByDescending { it.int("price") }
            "priceAsc" -> rows.sortedBy { it.int("price") }
            else -> rows.sortedBy { it["distance"].asDouble }
        }
        call.page(sorted)
    }

    // activitylib's new-project list: the catalogs that have new projects, and the technicians offering them.
    on("zoneNewProject/newProjectCatalog") {
        val ids = shop.projects.filter { shop.isNew(it) }.map { it.int("catalogFirstId") }.distinct()
        val items = shop.catalogs.filter { it.int("catalogFirstId") in ids }.map { catalog ->
            JsonObject().apply {
                addProperty("catalogFirstId", catalog.int("catalogFirstId"))
                addProperty("catalogFirstName", catalog.text("catalogFirstName"))
            }
        }
        BackendServer.Page(items.size, JsonArray().addAll(items))
    }
    on("zoneGoodTech/newProjectPage") { call ->
        val where = call.where()
        val first = call.fields["catalogFirstId"]?.toIntOrNull()
        val opened = call.fields["projectId"]?.toIntOrNull()
        val recently = recentlyTime()
        val items = shop.projects.filter { shop.isNew(it) && (first == null || it.int("catalogFirstId") == first) }.flatMap { project ->
            shop.techsOf(project).map { tech ->
                val sku = shop.firstSku(project)
                val reach = shop.reach(tech, where)
                JsonObject().apply {
                    addProperty("techId", tech.int("techId"))
                    addProperty("projectId", project.int("projectId"))
                    addProperty("projectName", project.text("projectName"))
                    addProperty("photoPath", project.text("photoPath"))
                    addProperty("price", sku.int("skuPrice"))
                    addProperty("times", sku.int("skuTimes"))
                    addProperty("orderNum", project.int("orderNum"))
                    addProperty("score", tech["score"].asFloat)
                    addProperty("upDay", shop.upDay(project))
                    addProperty("recentlyTime", recently)
                    addProperty("districtName", tech.text("districtName"))
                    addProperty("distance", reach.metres.toDouble())
                    addProperty("diffTime", reach.seconds)
                    addProperty("isAllow", if (reach.allowed) 1 else 0)
                }
            }
        }.sortedWith(compareByDescending<JsonObject> { it.int("projectId") == opened }
            .thenByDescending { it.int("isAllow") }.thenBy { it["distance"].asDouble })
        call.page(items, summary = items.count { it.int("isAllow") != 1 })
    }

    installTechEndpoints(shop)
}
