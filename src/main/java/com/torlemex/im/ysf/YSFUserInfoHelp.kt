package com.torlemex.im.ysf

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the profile that Qiyu customer service shows for the logged-in member.
 */
object YSFUserInfoHelp {
    /** The JSON array of profile fields for YSFUserInfo.data: the nickname and the phone. */
    fun getYsfUserInfoDataJsonArray(nickName: String, phone: String): String {
        val array = JSONArray()
        array.put(JSONObject().put("key", "real_name").put("value", nickName))
        array.put(JSONObject().put("key", "mobile_phone").put("value", phone))
        return array.toString()
    }
}
