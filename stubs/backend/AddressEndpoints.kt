// Part of the backend stand-in (see BackendServer.kt): a member's addresses, the cities and areas of
// the address and city screens, and the technician distance check.
package backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** Straight-line distance in metres. */
fun distanceMetres(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Int {
    val rad = Math.PI / 180
    val a = sin((lat2 - lat1) * rad / 2).pow(2) + cos(lat1 * rad) * cos(lat2 * rad) * sin((lon2 - lon1) * rad / 2).pow(2)
    return (2 * 6371000 * asin(sqrt(a))).roundToInt()
}

private val ADDRESS_FIELDS = listOf(
    "realName", "phone", "addrDetail", "provinceId", "provinceName", "cityId", "cityName",
    "districtId", "districtName", "streetId", "streetName"
)

internal fun BackendServer.installAddressEndpoints() {
    val addresses = table("addresses")

    fun findTech(id: Int?) = seed("techs").asJsonArray.map { it.asJsonObject }.firstOrNull { it["techId"].asInt == id }

    fun save(call: BackendServer.Call, address: JsonObject) {
        ADDRESS_FIELDS.forEach { address.addProperty(it, call.fields[it]) }
        address.addProperty("lat", call.text("lat").toDoubleOrNull() ?: 0.0)
        address.addProperty("lon", call.text("lon").toDoubleOrNull() ?: 0.0)
        val isDefault = call.fields["defaultAddr"]?.toIntOrNull() ?: 0
        if (isDefault == 1) {
            addresses.filter { it["memberId"].asInt == address["memberId"].asInt }.forEach { it.addProperty("defaultAddr", 0) }
        }
        address.addProperty("defaultAddr", isDefault)
    }

    on("address/list") { call ->
        val memberId = memberOf(call)
        val tech = findTech(call.fields["techId"]?.toIntOrNull())
        val factory = seed("factories").asJsonArray.map { it.asJsonObject }
            .firstOrNull { it["factoryId"].asInt == call.fields["factoryId"]?.toIntOrNull() }
        val place = tech ?: factory
        JsonArray().apply {
            addresses.filter { it["memberId"].asInt == memberId }
                .sortedWith(compareByDescending<JsonObject> { it["defaultAddr"].asInt }.thenByDescending { it["createTime"].asLong })
                .forEach { stored ->
                    add(stored.deepCopy().apply {
                        if (place != null) {
                            val metres = distanceMetres(place["lat"].asDouble, place["lon"].asDouble, stored["lat"].asDouble, stored["lon"].asDouble)
                            addProperty("distance", metres)
                            addProperty("isAllow", if (metres <= place["orderDistance"].asDouble * 1000) 1 else 0)
                        } else {
                            addProperty("isAllow", 1)
                        }
                    })
                }
        }
    }
    on("address/add") { call ->
        val address = JsonObject().apply {
            addProperty("addrId", nextId())
            addProperty("memberId", memberOf(call))
            addProperty("createTime", now())
        }
        save(call, address)
        addresses.add(address)
        null
    }
    on("address/update") { call ->
        val memberId = memberOf(call)
        val address = addresses.firstOrNull { it["addrId"].asInt == call.number("addrId") && it["memberId"].asInt == memberId }
            ?: throw BackendServer.Fail(500, "地址不存在")
        save(call, address)
        null
    }
    on("address/delete") { call ->
        val memberId = memberOf(call)
        if (!addresses.removeIf { it["addrId"].asInt == call.number("addrId") && it["memberId"].asInt == memberId }) {
            throw BackendServer.Fail(500, "地址不存在")
        }
        null
    }
    on("tech/checkOrderDistance") { call ->
        val tech = findTech(call.number("techId")) ?: throw BackendServer.Fail(500, "技师不存在")
        val metres = distanceMetres(tech["lat"].asDouble, tech["lon"].asDouble, call.text("lat").toDouble(), call.text("lon").toDouble())
        JsonObject().apply {
            addProperty("distance", metres / 1000.0)
            addProperty("orderDistance", tech["orderDistance"].asDouble)
        }
    }
    on("hotCityList") { seed("hotCities") }
    on("allCityList") { seed("cities") }
    on("area/list") { seed("areas") }
}
