/*
 * Counts down for the order details screen. Each tick passes the remaining milliseconds to the
 * activity's setAccomplishTime, and the end of the countdown calls it with a finished flag.
 */
package com.torlemex.user.ui.order

import android.os.CountDownTimer

class OrderDetailsActivityAccomplishTimer(private val activity: OrderDetailsActivity,
                                          private val finallyPayTime: Long,
                                          private val currentTime: Long,
                                          millisInFuture: Long,
                                          countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        // Reports the end with true instead of a remaining time.
        activity.setAccomplishTime(true)
    }

    override fun onTick(millisUntilFinished: Long) {
        activity.setAccomplishTime(millisUntilFinished = millisUntilFinished)
    }
}
