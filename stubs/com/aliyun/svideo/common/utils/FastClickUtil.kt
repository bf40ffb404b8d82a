// Stand-in for Aliyun short-video's FastClickUtil (com.aliyun.svideo, not served): tells a repeated tap
// apart from a first one.
package com.aliyun.svideo.common.utils

import android.os.SystemClock

object FastClickUtil {
    private const val MIN_INTERVAL_MS = 500L
    private var lastClick = -MIN_INTERVAL_MS

    /** True when the previous accepted tap was less than half a second ago; otherwise records this one. */
    @JvmStatic
    @Synchronized
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick < MIN_INTERVAL_MS) return true
        lastClick = now
        return false
    }
}
