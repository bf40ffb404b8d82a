package com.torlemex.common.encrypt

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

/**
 * DES (ECB, PKCS5 padding) over Base64 text. The key is not part of the sources: the app sets
 * [desKey] before any encoded text is read; with no key fromDes throws, and its callers treat
 * that as undecodable.
 */
object SecurityUtil {
    var desKey: String = ""

    fun fromDes(data: String): String {
        require(desKey.isNotEmpty()) { "no DES key" }
        val key = SecretKeyFactory.getInstance("DES").generateSecret(DESKeySpec(desKey.toByteArray()))
        val cipher = Cipher.getInstance("DES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        return String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)))
    }
}
