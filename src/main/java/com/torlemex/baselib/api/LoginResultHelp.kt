/*
 * Persists login state: the member profile as JSON under one preference key, and the IM
 * credentials as four values in the imCache store. isUserLogin needs both a non-empty token
 * preference and a parsed member, so saveResultUser must have run.
 */
package com.torlemex.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.torlemex.baselib.utils.GsonUtils
import com.torlemex.baselib.utils.PreferenceUtils
import com.netease.nimlib.sdk.auth.LoginInfo

object LoginResultHelp {

    private const val SP_CACHE_LOGIN_RESULT_USER = "SP_CACHE_LOGIN_RESULT_USER"

    fun saveResultUser(bean: LoginResultBean.Member?) {
        var cache by PreferenceUtils(SP_CACHE_LOGIN_RESULT_USER, "")
        // A null member overwrites the cache with an empty string.
        val jsonStr = if (bean == null) "" else GsonUtils.jsonToString(bean)
        cache = jsonStr
        // the cached JSON holds the phone number and IM token, so only its size is logged
        LogUtils.aTag("LoginResultHelp", "cacheUser【${cache.length}】")
    }

    /**
     * JvmName avoids a clash between this getter's default JVM name and getUser(); each read
     * re-parses the stored JSON.
     */
    val user: LoginResultBean.Member? @JvmName("user") get() = getUser()

    fun getUser(): LoginResultBean.Member? {
        val jsonStr: String by PreferenceUtils(SP_CACHE_LOGIN_RESULT_USER, "")//直接取出来，不判空减少判空
        return GsonUtils.stringToJson(jsonStr, LoginResultBean.Member::class.java)
    }

    fun isUserLogin(): Boolean {
        val token by PreferenceUtils("token", "")
        return token.isNotEmpty() && getUser() != null
    }

    fun saveImLoginInfo(loginInfo: LoginInfo?) {
        val account = loginInfo?.account ?: ""
        val token = loginInfo?.token ?: ""
        // A null loginInfo stores authType -1, the same default getImLoginInfo reads back, so
        // cleared and never-saved values look alike.
        val authType = loginInfo?.authType ?: -1
        val loginExt = loginInfo?.loginExt ?: ""
        SPUtils.getInstance("imCache").put("account", account)
        SPUtils.getInstance("imCache").put("token", token)
        SPUtils.getInstance("imCache").put("authType", authType)
        SPUtils.getInstance("imCache").put("loginExt", loginExt)
    }


    /**
     * Builds a fresh LoginInfo from the four imCache values on every call; nothing is held in
     * memory.
     */
    fun getImLoginInfo(): LoginInfo {
        val account = SPUtils.getInstance("imCache").getString("account")
        val token = SPUtils.getInstance("imCache").getString("token")
        val authType = SPUtils.getInstance("imCache").getInt("authType", -1)
        val loginExt = SPUtils.getInstance("imCache").getString("loginExt")
        return LoginInfo.LoginInfoBuilder(account, token, authType, loginExt).build()
    }
}
