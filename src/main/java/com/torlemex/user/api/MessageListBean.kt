/*
 * Holds one message entry; only readState is var, so it can change after construction.
 */
package com.torlemex.user.api

data class MessageListBean(
    val content: String,
    val createTime: Long,
    val link: String,
    val linkParam: String,
    val messageId: Int,
    val photoPath: String,
    var readState: Int,
    val title: String
)
