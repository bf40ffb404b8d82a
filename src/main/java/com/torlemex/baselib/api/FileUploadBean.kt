package com.torlemex.baselib.api

/**
 * 文件上传
 */
data class FileUploadBean(
    /**
     * 文件路径
     */
    val uriAddr: String
)
