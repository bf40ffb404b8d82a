package com.torlemex.im

/**
 * IM accounts. A technician's chat account is named after the phone number that the order gives
 * for them.
 */
object IMHelp {

    fun getTechAccount(phone: String?): String = "tech_" + phone.orEmpty()
}
