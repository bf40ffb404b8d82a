/*
 * Holds a process code, order number and pack number, each of which may be null.
 */
package com.torlemex.baselib.api

data class ConfirmOrderCreateSuccessBean(
    //流程标识
    val bizCode: String?,
    val orderNo: String?,
    val packNo: String?
)
