// Stand-in for the NIM SDK's LoginInfo (the only served basesdk, 3.2.0, has no LoginInfoBuilder): the IM
// credentials that the app signs in with, stores and reads back.
package com.netease.nimlib.sdk.auth

class LoginInfo @JvmOverloads constructor(
    val account: String,
    val token: String,
    val appKey: String? = null,
    val authType: Int = 0,
    val loginExt: String = ""
) {
    class LoginInfoBuilder(
        private val account: String,
        private val token: String,
        private val authType: Int,
        private val loginExt: String
    ) {
        fun build() = LoginInfo(account, token, null, authType, loginExt)
    }
}
