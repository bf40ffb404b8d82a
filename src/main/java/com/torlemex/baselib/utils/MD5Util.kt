package com.torlemex.baselib.utils

import java.security.MessageDigest

/**
 * MD5 加密
 */
object MD5Util {

    /**
     * The MD5 digest of [text]'s UTF-8 bytes as 32 lower-case hex digits.
     */
    @JvmStatic
    fun string2MD5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
