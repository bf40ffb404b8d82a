package com.torlemex.baselib.api

import com.blankj.utilcode.util.LogUtils
import com.torlemex.baselib.utils.PreferenceUtils

/**
 * 记录用户选择忽略的版本号
 */
object ApkVersionHelp {

    /**
     * Only one ignored version is kept; a new call overwrites the previous one.
     */
    fun saveApkVersionCode(versionCode: String) {
        var cache: String by PreferenceUtils("apkVersionIgnoreVersionCode", "")
        cache = versionCode
        LogUtils.aTag("ApkVersionHelp", "忽略的版本号【${cache}】")
    }

    /**
     * Returns "" when no version has been ignored.
     */
    fun getVersionCode(): String {
        val jsonStr by PreferenceUtils("apkVersionIgnoreVersionCode", "")
        return jsonStr
    }

}
