/*
 * Counts down the time left for the business to receive the order and reports it to
 * OrderDetailsActivity. Each tick passes false with the remaining milliseconds, and expiry passes
 * true.
 */
package com.torlemex.user.ui.order

import android.os.CountDownTimer

class BusinessOrderReceivingTimer(
    private val activity: OrderDetailsActivity,
    private val ordersTime: Long,
    private val currentTime: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
       activity.setBusinessOrderReceivingTime(true)
    }
    override fun onTick(millisUntilFinished: Long) {
       activity.setBusinessOrderReceivingTime(false,millisUntilFinished)
    }
}
