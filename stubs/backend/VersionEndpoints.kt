// Part of the backend stand-in (see BackendServer.kt): the app version check (/version/get; sendType 1 is
// Android). It answers the newest version published here: the seed's, which is the build's own, until a
// test's own call publishes a newer one, whose package is then served for download.
package backend

import com.google.gson.JsonObject
import kotlin.random.Random

/** Publishes version [version] (build number [budlid]) at [updateLevel] (1 forced, 3 silent); its package is served. */
fun BackendServer.publishVersion(budlid: String, version: String, updateLevel: Int): JsonObject {
    // the package: stand-in bytes, as large as a small package, so that a download takes some steps
    val apk = Random(budlid.hashCode()).nextBytes(256 * 1024)
    return seed("version").asJsonObject.apply {
        addProperty("id", nextId())
        addProperty("budlid", budlid)
        addProperty("version", version)
        addProperty("content", "版本$version：修复已知问题")
        addProperty("url", serveFile("download/$version.apk", apk))
        addProperty("updateLevel", updateLevel)
        addProperty("createTime", System.currentTimeMillis())
        table("versions").add(this)
    }
}

internal fun BackendServer.installVersionEndpoints() {
    on("version/get") { call ->
        table("versions").lastOrNull { it["sendType"].asInt == call.number("sendType") } ?: seed("version")
    }
}
