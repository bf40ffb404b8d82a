package com.torlemex.common.utils

import com.torlemex.baselib.utils.MD5Util

/**
 * 支付密码加密
 *
 * A pay password is never sent as typed. convertMD5 turns it into the MD5 digest (32 lower-case
 * hex digits) that the server compares with the stored one: paying, withdrawing and confirming the
 * old password use it. convert encrypts a new password reversibly (each character XOR 't'), so the
 * server can read it back and store its own digest. Both give "" for an empty password, which the
 * callers report as an encryption failure.
 */
object PayPasswordUtils {

    private const val CONVERT_KEY = 't'

    /**
     * 校验用：支付密码的 MD5
     */
    fun convertMD5(password: String?): String {
        if (password.isNullOrEmpty()) return ""
        return MD5Util.string2MD5(password)
    }

    /**
     * 设置新密码用：可逆加密，再执行一次即还原
     */
    fun convert(password: String?): String {
        if (password.isNullOrEmpty()) return ""
        val chars = password.toCharArray()
        for (i in chars.indices) {
            chars[i] = (chars[i].code xor CONVERT_KEY.code).toChar()
        }
        return String(chars)
    }
}
