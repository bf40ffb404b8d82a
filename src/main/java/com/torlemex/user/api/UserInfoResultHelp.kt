/*
 * Caches one user as a JSON string in preferences: saveResultUser writes it, or an empty string
 * for null, and getUser reads and parses it back.
 */
package com.torlemex.user.api

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.PreferenceUtils

object UserInfoResultHelp {

    private const val SP_CACHE_USER_INFO = "SP_CACHE_USER_INFO"

    fun saveResultUser(bean: UserInfoBean?) {
        // A null user clears the cache by storing an empty string rather than removing the key.
        val jsonStr = if (bean == null) "" else GsonUtils.jsonToString(bean)
        var cache by PreferenceUtils(SP_CACHE_USER_INFO, "")
        cache = jsonStr
        // The cached JSON holds the phone number and password, so only its state is logged
        LogUtils.aTag("LoginResultHelp", "cacheUser【${if (cache.isEmpty()) "cleared" else "saved"}】")
    }

    fun getUser(): UserInfoBean? {
        val jsonStr: String by PreferenceUtils(SP_CACHE_USER_INFO, "")
        return GsonUtils.stringToJson(jsonStr, UserInfoBean::class.java)
    }
}
