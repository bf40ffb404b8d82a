package com.torlemex.baselib.utils

import android.os.SystemClock

/**
 * 防止重复点击: a tap within [MIN_CLICK_DELAY_TIME] of the last accepted one counts as too fast.
 */
object FastClickUtil {

    private const val MIN_CLICK_DELAY_TIME = 500L

    private var lastClickTime = 0L

    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (lastClickTime != 0L && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true
        }
        lastClickTime = now
        return false
    }
}
