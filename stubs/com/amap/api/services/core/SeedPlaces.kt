// Stand-in for AMap's search SDK (com.amap.api:search, served but needing AMap's servers): the places that
// PoiSearch and GeocodeSearch answer from instead of AMap's servers, the "pois" and "cities" of the
// project's seed data (the class path resource /backend/seed.json), and the delivery of their answers on
// the caller's looper. Not part of the SDK's API.
package com.amap.api.services.core

import android.os.Handler
import android.os.Looper
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.InputStreamReader
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal object SeedPlaces {
    const val SUCCESS = AMapException.CODE_AMAP_SUCCESS
    /** AMap's CODE_AMAP_CLIENT_INVALID_PARAMETER, for a query that names nothing to look for. */
    const val INVALID_PARAMETER = 1901

    class City(val name: String, val point: LatLonPoint)

    private val seed: JsonObject by lazy {
        javaClass.getResourceAsStream("/backend/seed.json")!!.use {
            JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject
        }
    }

    private val poiJson: List<JsonObject> by lazy { array("pois").map { it.asJsonObject } }

    /** A place's own seed entry, for what PoiItem doesn't carry (township, street and number). */
    fun details(poi: PoiItem): JsonObject = poiJson[pois.indexOf(poi)]

    val pois: List<PoiItem> by lazy {
        poiJson.map {
            PoiItem(it.text("name"), it.text("address"), it.text("province"), it.text("city"), it.text("district"),
                it.text("adCode"), LatLonPoint(it["lat"].asDouble, it["lon"].asDouble))
        }
    }

    val cities: List<City> by lazy {
        array("cities").map { it.asJsonObject }.map { City(it.text("name"), LatLonPoint(it["lat"].asDouble, it["lon"].asDouble)) }
    }

    private fun array(name: String): JsonArray = seed.getAsJsonArray(name) ?: JsonArray()

    fun JsonObject.text(name: String) = get(name)?.asString.orEmpty()

    /** The same city, named with or without its 市 ("重庆" and "重庆市"). */
    fun sameCity(a: String, b: String) = a.trim().removeSuffix("市") == b.trim().removeSuffix("市")

    /** Great-circle distance in metres. */
    fun distance(a: LatLonPoint, b: LatLonPoint): Double {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val h = sin((lat2 - lat1) / 2).pow(2) + cos(lat1) * cos(lat2) * sin(Math.toRadians(b.longitude - a.longitude) / 2).pow(2)
        return 2 * 6_371_000 * asin(sqrt(h))
    }

    fun post(answer: () -> Unit) {
        Handler(Looper.myLooper() ?: Looper.getMainLooper()).post(answer)
    }
}
