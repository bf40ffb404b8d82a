// Stand-in for the Aliyun player's media sources (com.aliyun.sdk.android:AliyunPlayer, not served).
package com.aliyun.player.source

/** A video played from its URL. */
class UrlSource {
    var uri: String? = null
        @JvmName("assignUri") set

    fun setUri(uri: String?) {
        this.uri = uri
    }
}

/** A video played by id with temporary (STS) credentials. */
class VidSts

/** Temporary (STS) credentials for the player. */
class StsInfo {
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
}
