/*
 * Formats numbers as display strings with DecimalFormat: rating scores, metres to kilometres, fen
 * to yuan, discount labels and two-decimal doubles. The rating, distance and money methods return
 * a fixed zero string for input that is not positive, and format only positive input.
 */
package com.torlemex.common.utils

import java.text.DecimalFormat

/**
 * 工具类
 */
object ValueUtil {

    /**
     * 转换RatingBar的score
     */
    fun niceRatingBarScoreTransition(score: Float? = 0f): String {
        // A null score counts as 0, so it returns "0.0".
        val newScore = score ?: 0f
        return if (newScore > 0) {
            DecimalFormat("0.0").format(newScore)
        } else "0.0"
    }

    /**
     * 米转换公里
     */
    fun distance_m_to_km(distance: Double): String {
        return if (distance > 0) {
            // Divides by 1000 before formatting: 1234.0 m gives "1.23", and the one-decimal
            // variant below gives "1.2".
            DecimalFormat("0.00").format(distance / 1000)
        } else "0.00"
    }

    /**
     * 米转换公里
     */
    fun distance_m_to_km2(distance: Double): String {
        return if (distance > 0) {
            DecimalFormat("0.0").format(distance / 1000)
        } else "0.0"
    }

    /**
     * 价格转换 分--》元
     */
    fun money_points_transition(money: Int): String {
        return if (money > 0) {
            // The input is in fen (1/100 yuan): 1999 gives "19.99", and the one- and zero-decimal
            // variants give "20.0" and "20" after rounding.
            DecimalFormat("0.00").format(money.toDouble() / 100)
        } else "0.00"
    }

    /**
     * 价格转换 分--》元
     */
    fun money_points_transition2(money: Int): String {
        return if (money > 0) {
            DecimalFormat("0.0").format(money.toDouble() / 100)
        } else "0.0"
    }

    /**
     * 价格转换 分--》元
     */
    fun money_points_transition3(money: Int): String {
        return if (money > 0) {
            DecimalFormat("0").format(money.toDouble() / 100)
        } else "0"
    }

    /**
     * 折扣率转换
     */
    fun discount_rate_transition(rate: Float): String {
        // Multiplies by 10 and appends the suffix, with no rounding or zero check; 0.5f gives
        // "5.0折".
        return "${rate * 10}折"
    }

    /**
     * double保留小数点后两位
     */
    fun double_2_decimal(d: Double): String {
        return DecimalFormat("######0.00").format(d)
    }

}
