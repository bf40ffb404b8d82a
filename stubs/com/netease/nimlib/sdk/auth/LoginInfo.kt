// Stand-in for the NIM SDK's LoginInfo (the only served basesdk, 3.2.0, has no LoginInfoBuilder): the IM
// credentials that the app stores and reads back.
package com.netease.nimlib.sdk.auth

class LoginInfo private constructor(
    val account: String,
    val token: String,
    val authType: Int,
    val loginExt: String
) {
    class LoginInfoBuilder(
        private val account: String,
        private val token: String,
        private val authType: Int,
        private val loginExt: String
    ) {
        fun build() = LoginInfo(account, token, authType, loginExt)
    }
}
