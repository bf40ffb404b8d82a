/*
 * Caches one user as a JSON string under a single preference key and rebuilds it by parsing that
 * string. Saving and reading share the same key and empty default.
 */
package com.torlemex.common.api

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.PreferenceUtils

object UserInfoResultHelp {
    private const val SP_CACHE_USER_INFO = "SP_CACHE_USER_INFO"

    fun saveResultUser(bean: UserInfoBean?) {
        // A null bean is stored as an empty string, so it overwrites any earlier cached user.
        val jsonStr = if (bean == null) "" else GsonUtils.jsonToString(bean)
        // Serialized user is persisted in preferences through the delegate
        var cache by PreferenceUtils(SP_CACHE_USER_INFO, "")
        cache = jsonStr
        // Only the length of the stored JSON is logged, not its contents.
        LogUtils.aTag("LoginResultHelp", "cacheUser【${cache.length}】")
    }

    fun getUser(): UserInfoBean? {
        val jsonStr by PreferenceUtils(SP_CACHE_USER_INFO, "")
        return GsonUtils.stringToJson(jsonStr, UserInfoBean::class.java)
    }
}
