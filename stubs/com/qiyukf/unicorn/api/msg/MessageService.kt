// Stand-in for the Qiyu customer-service SDK's messages (com.qiyukf.unicorn, not served): messages are
// built, but there is no service session to send them to, so sending drops them.
package com.qiyukf.unicorn.api.msg

import java.io.File

/** A picked image or video for the customer-service chat. */
class UnicornMessage internal constructor(val account: String?, val file: File, val displayName: String?)

object UnicornMessageBuilder {
    @JvmStatic
    fun buildImageMessage(account: String?, file: File, displayName: String?) = UnicornMessage(account, file, displayName)

    @JvmStatic
    fun buildVideoMessage(account: String?, file: File, duration: Long, width: Int, height: Int, displayName: String?) =
        UnicornMessage(account, file, displayName)
}

object MessageService {
    @JvmStatic
    fun sendMessage(message: UnicornMessage?) {}
}
