/*
 * Carries three message counts (ad, notify and order) as Int values.
 */
package com.torlemex.user.api

data class MessageTotalByStateBean(
        val msgAdNum: Int, //广告数量
        val msgNotifyNum: Int,
        val msgOrderNum: Int
)
