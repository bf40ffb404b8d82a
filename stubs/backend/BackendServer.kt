// Stand-in for the app's own backend, the server behind RetrofitHelper's base URL, which can't be had
// here: a plain HTTP server on loopback that speaks what the app sends and reads. It takes form-encoded
// POST bodies, checks the timestamp and MD5 sign that EncryptionInterceptor adds and the token header,
// and answers in the {code, message, data} envelope (200 success, 120 expired token, 113 token no longer
// valid). Listed data comes from seed.json beside this file; what the app posts is kept in memory.
// Alipay and WeChat Pay are billing services: nothing here ever marks an order paid.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random

class BackendServer(port: Int = 0) {

    /** A request as an endpoint sees it: its decoded form fields and the member its token names. */
    class Call(val path: String, val fields: Map<String, String>, val memberId: Int?, val files: Map<String, Pair<String, ByteArray>> = emptyMap(),
               val pairs: List<Pair<String, String>> = emptyList()) {
        fun text(name: String) = fields[name] ?: ""
        /** Every value of a field that a list sends once per item. */
        fun texts(name: String) = pairs.filter { it.first == name }.map { it.second }
        fun number(name: String) = fields[name]?.toIntOrNull() ?: throw Fail(400, "参数错误: $name")
    }

    class Fail(val code: Int, message: String) : RuntimeException(message)

    /** A page of a list, answered in HttpPageResult's {total, data}; summary (a count or an object) beside them when given. */
    class Page(val total: Int, val data: JsonArray, val summary: Any? = null)

    /** A login's token; once refreshed, it keeps the token that the refresh handed out ([renewed]). */
    private class Session(val memberId: Int, @Volatile var expired: Boolean = false, @Volatile var replaced: Boolean = false,
                          @Volatile var renewed: String? = null)

    private val gson = Gson()
    private val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val endpoints = HashMap<String, (Call) -> Any?>()
    private val sessions = ConcurrentHashMap<String, Session>()
    private val smsCodes = ConcurrentHashMap<String, String>()
    private val posted = Collections.synchronizedList(ArrayList<Pair<String, Map<String, String>>>())
    private val seed: JsonObject = javaClass.getResourceAsStream("/backend/seed.json")!!.use {
        JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject
    }
    val members: MutableMap<Int, JsonObject> = ConcurrentHashMap<Int, JsonObject>().apply {
        seed.getAsJsonArray("members").forEach { put(it.asJsonObject["memberId"].asInt, it.asJsonObject.deepCopy()) }
    }

    private val tables = ConcurrentHashMap<String, MutableList<JsonObject>>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val ids = java.util.concurrent.atomic.AtomicInteger(1000)

    val baseUrl: String get() = "http://127.0.0.1:${http.address.port}/"

    init {
        installAccountEndpoints()
        installAddressEndpoints()
        installHomeEndpoints()
        installOrderEndpoints()
        installLoginEndpoints()
        installMineEndpoints()
        installVideoEndpoints()
        installPromotionEndpoints()
        installSettingEndpoints()
        installShoesEndpoints()
        installWashOrderEndpoints()
        installWashReverseEndpoints()
        installWashReserviceEndpoints()
        installWalletEndpoints()
        installVersionEndpoints()
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start() = apply { http.start() }

    fun stop() = http.stop(0)

    fun on(path: String, handler: (Call) -> Any?) {
        endpoints[path.trimStart('/')] = handler
    }

    fun seed(name: String): JsonElement = seed[name].deepCopy()

    /** What the app has posted of one kind (addresses, orders …), kept in memory. */
    fun table(name: String): MutableList<JsonObject> = tables.getOrPut(name) { Collections.synchronizedList(ArrayList()) }

    fun nextId() = ids.incrementAndGet()

    /** Serves [bytes] for download at [path]; returns its address. */
    fun serveFile(path: String, bytes: ByteArray): String {
        files[path.trimStart('/')] = bytes
        return baseUrl + path.trimStart('/')
    }

    fun memberOf(call: Call): Int = call.memberId ?: call.fields["memberId"]?.toIntOrNull() ?: throw Fail(113, "请先登录")

    /** The SMS code last 'sent' to [phone]; the log prints it too. */
    fun smsCode(phone: String): String? = smsCodes[phone]

    /** The fields of each call to [path], oldest first. */
    fun calls(path: String): List<Map<String, String>> = synchronized(posted) {
        posted.filter { it.first == path.trimStart('/') }.map { it.second }
    }

    /** Lets a test make a member's token expire, as it would with time. */
    fun expireToken(token: String) {
        sessions[token]?.expired = true
    }

    fun newToken(memberId: Int): String {
        sessions.values.filter { it.memberId == memberId }.forEach { it.replaced = true }
        return UUID.randomUUID().toString().replace("-", "").also { sessions[it] = Session(memberId) }
    }

    fun member(memberId: Int?): JsonObject = members[memberId ?: -1] ?: throw Fail(500, "用户不存在")

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        files[path]?.let { file ->
            log("${exchange.requestMethod} /$path -> ${file.size} bytes")
            exchange.sendResponseHeaders(200, file.size.toLong())
            exchange.responseBody.write(file)
            return
        }
        val reply = try {
            val contentType = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            // multipart bodies are not signed: their parts are files, their query plain fields
            val parts = if (contentType.startsWith("multipart/")) multipartParts(contentType, exchange.requestBody.readBytes()) else null
            val raw = if (parts != null) emptyList()
            else rawPairs(exchange.requestBody.readBytes().toString(Charsets.UTF_8)) + rawPairs(exchange.requestURI.rawQuery.orEmpty())
            checkSign(raw)
            val pairs = (if (parts != null) rawPairs(exchange.requestURI.rawQuery.orEmpty()) else raw)
                .filter { it.first != "sign" && it.first != "timestamp" }
                .map { decode(it.first) to decode(it.second) }
            val fields = pairs.toMap()
            val memberId = checkToken(path, exchange.requestHeaders.getFirst("token"))
            log("${exchange.requestMethod} /$path $fields (sign ok)")
            posted.add(path to fields)
            val handler = endpoints[path] ?: throw Fail(404, "接口不存在: /$path")
            envelope(200, "success", handler(Call(path, fields, memberId, parts.orEmpty(), pairs)))
        } catch (fail: Fail) {
            log("${exchange.requestMethod} /$path -> ${fail.code} ${fail.message}")
            envelope(fail.code, fail.message ?: "", null)
        }
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    private fun envelope(code: Int, message: String, data: Any?) = JsonObject().apply {
        addProperty("code", code)
        addProperty("message", message)
        if (data is Page) {
            addProperty("total", data.total)
            add("data", data.data)
            data.summary?.let { add("summary", gson.toJsonTree(it)) }
        } else {
            add("data", gson.toJsonTree(data))
        }
    }

    private fun rawPairs(text: String) = text.split('&').filter { it.isNotEmpty() }
        .map { it.substringBefore('=') to it.substringAfter('=', "") }

    private fun decode(text: String) = URLDecoder.decode(text, "UTF-8")

    /** The sign is the MD5 of the other non-empty fields, timestamp included, sorted by name. */
    private fun checkSign(raw: List<Pair<String, String>>) {
        val signed = raw.filter { it.first != "sign" && it.second.isNotEmpty() }
        if (signed.isEmpty()) return
        val sign = raw.firstOrNull { it.first == "sign" }?.second
        if (signed.none { it.first == "timestamp" } || sign == null) throw Fail(1001, "签名错误")
        val text = signed.sortedBy { it.first }.joinToString("&") { "${it.first}=${it.second}" }
        if (md5(text) != sign) throw Fail(1001, "签名错误")
    }

    private fun checkToken(path: String, token: String?): Int? {
        if (token.isNullOrEmpty()) return null
        val session = sessions[token] ?: throw Fail(113, "登录已失效，请重新登录")
        if (session.replaced) throw Fail(113, "你的账号已在其他设备上登录")
        if (session.expired && path != "refreshToken") throw Fail(120, "token过期")
        return session.memberId
    }

    private fun installAccountEndpoints() {
        on("sms/checkPhone") { call -> if (memberByPhone(call.text("phone")) != null) 1 else 0 }
        on("sms/getCode") { call ->
            // the pay settings take a code of 4 digits, the other screens one of 6
            val code = (1..if (call.text("type") == "SET_PAY_PASSWORD") 4 else 6).joinToString("") { Random.nextInt(10).toString() }
            smsCodes[call.text("phone")] = code
            log("sms code for ${call.text("phone")} (type ${call.text("type")}): $code")
            null
        }
        on("smsLogin") { call ->
            checkSmsCode(call)
            login(memberByPhone(call.text("phone")) ?: throw Fail(500, "该手机号未注册"), coupons = false)
        }
        on("passwordLogin") { call ->
            val member = memberByPhone(call.text("phone"))
            if (member == null || member["password"]?.takeIf { !it.isJsonNull }?.asString != md5(call.text("password"))) {
                throw Fail(500, "账号或密码错误")
            }
            login(member, coupons = false)
        }
        on("register") { call ->
            checkSmsCode(call)
            if (memberByPhone(call.text("phone")) != null) throw Fail(500, "该手机号已注册")
            val memberId = (members.keys.maxOrNull() ?: 0) + 1
            val member = JsonObject().apply {
                addProperty("memberId", memberId)
                addProperty("state", 1)
                addProperty("phone", call.text("phone"))
                addProperty("nickName", call.fields["wxName"] ?: "用户" + call.text("phone").takeLast(4))
                addProperty("openId", call.fields["openId"])
                addProperty("wxName", call.fields["wxName"])
                addProperty("photoPath", call.text("headImgUrl"))
            }
            members[memberId] = member
            login(member, coupons = true)
        }
        on("info") { call -> member(call.memberId) }
        on("refreshToken") { call ->
            val session = sessions[call.text("token")]
            if (session == null || session.replaced) throw Fail(113, "登录已失效，请重新登录")
            // requests that met the expired token together refresh it one after another, with it or with the token
            // that the first refresh handed out: each is answered that token, which the session keeps (newToken
            // replaced the member's sessions, this one included, which stays for the refreshes still to come)
            if (!session.expired) return@on call.text("token")
            session.renewed ?: newToken(session.memberId).also { session.renewed = it; session.replaced = false }
        }
        on("logout") { call ->
            sessions.entries.removeIf { it.value.memberId == call.memberId }
            null
        }
        on("memberVisit/add") { null }
        on("memberChannel/add") { null }
    }

    private fun memberByPhone(phone: String) = members.values.firstOrNull { it["phone"].asString == phone }

    private fun checkSmsCode(call: Call) {
        if (call.text("smsCode").isEmpty() || smsCodes[call.text("phone")] != call.text("smsCode")) {
            throw Fail(500, "验证码错误")
        }
        smsCodes.remove(call.text("phone"))
    }

    fun login(member: JsonObject, coupons: Boolean) = JsonObject().apply {
        add("member", JsonObject().apply {
            listOf("memberId", "state", "phone", "openId").forEach { add(it, member[it]) }
            addProperty("imToken", UUID.randomUUID().toString().replace("-", ""))
        })
        add("coupons", if (coupons) seed("newcomerCoupons") else JsonArray())
        addProperty("token", newToken(member["memberId"].asInt))
    }

    private fun log(line: String) = println("[backend] $line")

    companion object {
        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}
