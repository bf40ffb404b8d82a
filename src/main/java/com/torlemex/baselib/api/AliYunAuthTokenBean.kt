/*
 * Holds one token response, keeping the upload-token payload untyped as Any.
 */
package com.torlemex.baselib.api

data class AliYunAuthTokenBean(
        val requestId: String,
        val verifyToken: String,
        val ossUploadToken: Any,
        val bizId: String,
)
