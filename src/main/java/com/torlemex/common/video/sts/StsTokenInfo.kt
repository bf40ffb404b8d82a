package com.torlemex.common.video.sts

/**
 * Temporary (STS) credentials with which the player reloads a video whose token has expired.
 */
data class StsTokenInfo(val accessKeyId: String?, val accessKeySecret: String?, val securityToken: String?)
