// Stand-in for the Aliyun player's event beans (com.aliyun.sdk.android:AliyunPlayer, not served).
package com.aliyun.player.bean

enum class InfoCode { CurrentPosition }

class InfoBean(val code: InfoCode, val extraValue: Long)

enum class ErrorCode { ERROR_NETWORK_HTTP_403, DOWNLOAD_ERROR_NET_ERROR }

class ErrorInfo(val code: ErrorCode, val msg: String?, val extra: String?)
