// Stand-in for FingerprintIdentify's listener types (com.wei.android.lib:fingerprintidentify, not served).
package com.wei.android.lib.fingerprintidentify.base

abstract class BaseFingerprint private constructor() {
    interface IdentifyListener {
        fun onSucceed()
        fun onNotMatch(availableTimes: Int)
        fun onFailed(isDeviceLocked: Boolean)
        fun onStartFailedByDeviceLocked()
    }

    fun interface ExceptionListener {
        fun onCatchException(exception: Throwable)
    }
}
