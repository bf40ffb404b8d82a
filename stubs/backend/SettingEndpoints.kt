// Part of the backend stand-in (see BackendServer.kt): the member's settings. The profile, the login
// password (kept as its MD5, as /passwordLogin checks it), the pay password (sent reversibly encrypted
// by PayPasswordUtils.convert when set, as its MD5 when checked; kept as its MD5 in the member's
// "payPassword", which the order pay and withdraw endpoints check), feedback ("suggestions") and the
// deletion of the account ("cancellations"). Real-person verification is an outside service that can't
// be had: a token is handed out, but no result ever comes back as passed.
@file:JvmName("SettingEndpoints")

package backend

import com.google.gson.JsonObject

internal fun BackendServer.installSettingEndpoints() {
    fun memberOfCall(call: BackendServer.Call) = member(memberOf(call))
    fun checkIdCard(member: JsonObject, idCard: String) {
        if (member["identifyState"]?.asInt != 1) throw BackendServer.Fail(500, "请先完成实名认证")
        if (idCard.isEmpty() || !member.text("idCard").endsWith(idCard.uppercase())) throw BackendServer.Fail(500, "身份证号错误")
    }
    fun checkPayCode(member: JsonObject, call: BackendServer.Call) {
        if (call.text("phone") != member.text("phone")) throw BackendServer.Fail(500, "电话号码错误")
        if (call.text("smsCode").isEmpty() || smsCode(call.text("phone")) != call.text("smsCode")) throw BackendServer.Fail(500, "验证码错误")
    }
    fun checkPayPassword(member: JsonObject, md5: String) {
        if (member["payPassword"]?.takeIf { !it.isJsonNull }?.asString != md5) throw BackendServer.Fail(500, "支付密码错误")
    }
    fun storePayPassword(member: JsonObject, converted: String) {
        val password = converted.map { (it.code xor 't'.code).toChar() }.joinToString("")
        if (password.length != 6 || !password.all { it.isDigit() }) throw BackendServer.Fail(500, "支付密码须为6位数字")
        member.addProperty("payPassword", BackendServer.md5(password))
        member.addProperty("setPayPasswordState", 1)
    }

    on("updateInfo") { call ->
        val member = memberOfCall(call)
        listOf("nickName", "photoPath", "gender", "birth").forEach { name -> call.fields[name]?.let { member.addProperty(name, it) } }
        null
    }
    on("auth/getToken") { call ->
        memberOfCall(call)
        val bizId = "BIZ${nextId()}"
        table("authTokens").add(JsonObject().apply {
            addProperty("memberId", memberOf(call))
            addProperty("bizType", call.text("bizType"))
            addProperty("bizId", bizId)
        })
        JsonObject().apply {
            addProperty("requestId", "REQ$bizId")
            addProperty("verifyToken", BackendServer.md5(bizId))
            addProperty("ossUploadToken", "")
            addProperty("bizId", bizId)
        }
    }
    on("auth/syncResult") { call ->
        val memberId = memberOf(call)
        table("authTokens").firstOrNull { it.int("memberId") == memberId && it.text("bizId") == call.text("bizId") }
            ?: throw BackendServer.Fail(500, "认证记录不存在")
        throw BackendServer.Fail(500, "实名认证未通过")
    }
    on("setPassword") { call ->
        memberOfCall(call).addProperty("password", BackendServer.md5(call.text("password")))
        null
    }
    on("resetPassword") { call ->
        val member = memberOfCall(call)
        if (call.text("phone") != member.text("phone")) throw BackendServer.Fail(500, "电话号码错误")
        if (member["password"]?.takeIf { !it.isJsonNull }?.asString != BackendServer.md5(call.text("oldPassword"))) throw BackendServer.Fail(500, "旧密码错误")
        member.addProperty("password", BackendServer.md5(call.text("newPassword")))
        null
    }
    on("member/checkidentify") { call ->
        checkIdCard(memberOfCall(call), call.text("idCard"))
        null
    }
    on("member/checkPayCode") { call ->
        checkPayCode(memberOfCall(call), call)
        null
    }
    on("member/setPayPassword") { call ->
        val member = memberOfCall(call)
        checkIdCard(member, call.text("idCard"))
        checkPayCode(member, call)
        storePayPassword(member, call.text("payPassword"))
        null
    }
    on("member/payPasswordCheck") { call ->
        checkPayPassword(memberOfCall(call), call.text("payPassword"))
        null
    }
    on("member/updatePayPassword") { call ->
        val member = memberOfCall(call)
        checkPayPassword(member, call.text("oldPayPassword"))
        storePayPassword(member, call.text("payPassword"))
        null
    }
    on("suggest/add") { call ->
        val memberId = memberOf(call)
        member(memberId)
        table("suggestions").add(JsonObject().apply {
            addProperty("id", nextId())
            addProperty("memberId", memberId)
            addProperty("suggestType", call.number("suggestType"))
            addProperty("detail", call.text("detail"))
            addProperty("filePaths", call.fields["filePaths"] ?: "")
        })
        null
    }
    on("cancellation") { call ->
        val memberId = memberOf(call)
        table("cancellations").add(member(memberId).deepCopy())
        members.remove(memberId)
        null
    }
}

/** Test-only: what a passed real-person verification would give [memberId]: a verified identity with its ID card number. */
fun BackendServer.verifyIdentity(memberId: Int, realName: String, idCard: String) {
    member(memberId).apply {
        addProperty("identifyState", 1)
        addProperty("realName", realName)
        addProperty("idCard", idCard)
    }
}
