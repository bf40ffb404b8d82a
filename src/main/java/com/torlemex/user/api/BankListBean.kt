/*
 * Holds one bank entry as immutable values; every String field is nullable.
 */
package com.torlemex.user.api

data class BankListBean(
        val bankId: Int,
        val code: String?,
        val firstLetter: String?,
        val icon: String?,
        val name: String?
)
