/*
 * Holds a nullable reference to the after-sale details activity, plus fixed millisecond constants
 * for a day, an hour, a minute and a one-second step.
 */
package com.torlemex.shoes.ui.sales.help

import com.torlemex.shoes.ui.sales.ShoesAfterSaleDetailsActivity

/**
 * 售后订单详情 - 倒计时
 *
 */
class ShoesAfterSaleDetailsCountDownTimerHelp {

    companion object {
        /**
         * Each constant is a Long in milliseconds; for example, one day is 1000 * 60 * 60 * 24 =
         * 86,400,000.
         */
        private const val mDayTimeUnit = 1000 * 60 * 60 * 24L
        private const val mHotTimeUnit = 1000 * 60 * 60L
        private const val mMinuteTimeUnit = 1000 * 60L
        private const val countDownInterval = 1000L
    }

    var activity: ShoesAfterSaleDetailsActivity? = null

    constructor(activity: ShoesAfterSaleDetailsActivity?) {
        this.activity = activity
    }
}
