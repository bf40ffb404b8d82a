package com.torlemex.baselib.api

/**
 * 短视频点播凭证
 * @param requestId 请求ID
 * @param uploadAddress 上传地址
 * @param uploadAuth 上传凭证
 * @param videoId 视频ID
 */
data class UploadVideoCredentialsBean(
    val requestId: String,
    val uploadAddress: String,
    val uploadAuth: String,
    val videoId: String,
)
