/*
 * Runs the payment countdown for OrderDetailsActivity, calling setPayTime(false, remaining
 * milliseconds) on each tick and setPayTime(true) once millisInFuture has elapsed.
 */
package com.torlemex.user.ui.order

import android.os.CountDownTimer

class WaitPaymentTimer(
    private val activity: OrderDetailsActivity,
    private val finallyPayTime: Long,
    private val currentTime: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
       activity.setPayTime(true)
    }
    override fun onTick(millisUntilFinished: Long) {
       activity.setPayTime(false,millisUntilFinished)
    }
}
