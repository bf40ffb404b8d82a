/*
 * Carries message counts split into ad, notification and order categories.
 */
package com.torlemex.baselib.api

data class MessageTotalByStateBean(val msgAdNum: Int, val msgNotifyNum: Int, val msgOrderNum: Int)
