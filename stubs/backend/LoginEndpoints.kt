// Part of the backend stand-in (see BackendServer.kt): WeChat sign-in. WeChat's own servers, which turn
// an authorisation code into the WeChat user, can't be had: here a code stands for the WeChat user of
// the same name, whose openId, unionId, nickname and head image follow from it.
package backend

import com.google.gson.JsonObject

internal fun BackendServer.installLoginEndpoints() {
    fun memberByOpenId(openId: String) =
        if (openId.isEmpty()) null else members.values.firstOrNull { it["openId"]?.takeIf { v -> !v.isJsonNull }?.asString == openId }

    on("getWx") { call ->
        val code = call.text("code").ifEmpty { throw BackendServer.Fail(500, "微信授权失败") }
        val openId = "wx_open_$code"
        val member = memberByOpenId(openId)
        JsonObject().apply {
            addProperty("openId", openId)
            addProperty("unionId", "wx_union_$code")
            addProperty("wxName", "微信用户$code")
            addProperty("headImgUrl", "${baseUrl}wx/head/$code.png")
            addProperty("state", 1)
            member?.let {
                add("memberId", it["memberId"])
                add("phone", it["phone"])
            }
        }
    }
    on("wxLogin") { call ->
        login(memberByOpenId(call.text("openId")) ?: throw BackendServer.Fail(500, "该微信未绑定账号"), coupons = false)
    }
    on("bindWx") { call ->
        val member = member(memberOf(call))
        if (memberByOpenId(call.text("openId")) != null) throw BackendServer.Fail(500, "该微信已绑定其他账号")
        listOf("openId", "wxName", "unionId").forEach { member.addProperty(it, call.text(it)) }
        member.addProperty("photoPath", call.text("headImgUrl"))
        null
    }
}
